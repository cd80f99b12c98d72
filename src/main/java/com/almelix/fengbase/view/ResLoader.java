/*
 * Loads an Android resource of the requested kind by ID and returns it as a plain Object, which
 * the caller must cast. Animations are loaded through AnimationUtils; every other kind goes
 * through the context's Resources getter that matches the ResType.
 */
package com.almelix.fengbase.view;

import android.content.Context;
import android.view.animation.AnimationUtils;

public class ResLoader {
    
    /**
     * Returns null when context is null, the ID is below 1, or no case matches the type. Otherwise
     * it returns the getter's result, so primitive results arrive boxed: a Boolean type yields
     * java.lang.Boolean and a Dimension yields a Float.
     */
    public static Object loadRes(ResType type, Context context, int id) {
        Object result = null;

        // A null context has no Resources to read, and an id of 0 or a negative id is rejected
        // here, so the method returns null without any lookup.
        if (context == null || id < 1) return result;

        // Each case delegates to exactly one loader. A ResType value with no case here falls
        // through the switch, leaving result null.
        switch (type) {
            case Animation: {
                result = AnimationUtils.loadAnimation(context, id);
                break;
            }
            case Boolean: {
                result = context.getResources().getBoolean(id);
                break;
            }
            case Color: {
                result = context.getResources().getColor(id);
                break;
            }
            case ColorStateList: {
                result = context.getResources().getColorStateList(id);
                break;
            }
            case Dimension: {
                result = context.getResources().getDimension(id);
                break;
            }
            case DimensionPixelOffset: {
                result = context.getResources().getDimensionPixelOffset(id);
                break;
            }
            case DimensionPixelSize: {
                result = context.getResources().getDimensionPixelSize(id);
                break;
            }
            case Drawable: {
                result = context.getResources().getDrawable(id);
                break;
            }
            case Integer: {
                result = context.getResources().getInteger(id);
                break;
            }
            case IntArray: {
                result = context.getResources().getIntArray(id);
                break;
            }
            case Movie: {
                result = context.getResources().getMovie(id);
                break;
            }
            case String: {
                result = context.getResources().getString(id);
                break;
            }
            case StringArray: {
                result = context.getResources().getStringArray(id);
                break;
            }
            case Text: {
                result = context.getResources().getText(id);
                break;
            }
            case TextArray: {
                result = context.getResources().getTextArray(id);
                break;
            }
            case Xml: {
                result = context.getResources().getXml(id);
                break;
            }
        }

        return result;
    }
}
