/*
 * Pages through the shared imageList, one full image per page, starting at the INDEX extra, or at
 * 0 without it. Each page is an ImageView made in instantiateItem, added to the container and
 * returned as its own key, which is why isViewFromObject compares by identity and destroyItem
 * removes that same view.
 */
package com.selnedex.photocreativeart;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * The saved images one a page, opening at the "INDEX" extra.
 */
public class MyPager extends AppCompatActivity {
    AdManager settings = AdManager.getInstance();
    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_pager);
        pager = findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Read from the list each time the pager asks, so the count is the list's current
                // size.
                return settings.imageList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(MyPager.this);
                // Loaded without resizing, so each page decodes the full image.
                Picasso.with(getApplicationContext()).load(new File(settings.imageList.get(position))).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra("INDEX", 0));
    }
}
