/*
 * Opens MyPager when a grid item is tapped. It passes the item's position, fixed when this
 * listener was created, as the integer extra "INDEX".
 */
package com.selnedex.photocreativeart;

import android.content.Intent;
import android.view.View;

class MyCreatedPagerListener implements View.OnClickListener {
    final MyCreated.ImageGridAdapter outer;
    final int position;

    MyCreatedPagerListener(MyCreated.ImageGridAdapter adapter, int position) {
        this.outer = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent myIntent = new Intent(outer.myCreated, MyPager.class);
        myIntent.putExtra("INDEX", this.position);
        outer.myCreated.startActivity(myIntent);
    }
}
