/*
 * Package-private holder class carrying a single ImageView reference, with no behavior.
 */
package com.almelix.adapter;

import android.widget.ImageView;

class AppGridItem {
	ImageView mImageView;

}
