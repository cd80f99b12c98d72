/*
 * Callback contract: onResponse receives a CallResult, and getContext supplies the caller's
 * Context.
 */
package com.ixmevia.doctor.activity;

import android.content.Context;

public interface IAsyncWaitor{
    void onResponse(CallResult cr);
    Context getContext();
}
