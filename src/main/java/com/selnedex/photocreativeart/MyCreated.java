/*
 * Lists the saved PNG images in a three-column grid of square cells. onCreate starts the banner
 * load and a worker thread that rebuilds the shared imageList from the pictures folder and then
 * signals the handler. The adapter reads that same list for its count and its bindings, and
 * MyPager reads it again when a cell is tapped.
 */
package com.selnedex.photocreativeart;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * The images the editor saved (Pictures/<appName>/*.png), in a grid. A tap opens MyPager.
 */
public class MyCreated extends AppCompatActivity {
    /**
     * The shared AdManager instance; its imageList and screenWidth feed both the folder scan and
     * the grid.
     */
    AdManager settings = AdManager.getInstance();
    FrameLayout adBar;
    RecyclerView gridView;
    TextView noDataView;
    ImageGridAdapter adapter;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_created);
        adBar = findViewById(R.id.adbar);
        gridView = findViewById(R.id.grid);
        noDataView = findViewById(R.id.no_data);
        gridView.setLayoutManager(new GridLayoutManager(this, 3));

        handler = new Handler(new MyCreatedHandler(this));
        adBar.setVisibility(View.GONE);
        settings.loadBanner(getApplicationContext(), adBar, handler);

        new Thread(new Runnable() {
            @Override
            public void run() {
                File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), settings.appName);
                File[] files = folder.listFiles();
                // Cleared first because the list lives in the shared instance and would otherwise
                // keep the paths from an earlier visit, listing each file twice.
                settings.imageList.clear();
                // listFiles returns null when the folder does not exist or cannot be read, and the
                // list then stays empty.
                if (files != null) {
                    for (File file : files) {
                        // The suffix test is case-sensitive, so a file ending in .PNG is skipped.
                        if (file.getName().endsWith(".png")) {
                            settings.imageList.add(file.getPath());
                        }
                    }
                }
                // Sent from the worker thread; the handler was created on the main thread in
                // onCreate, so the message is handled there.
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.GridItemHolder> {
        final MyCreated myCreated = MyCreated.this;

        @Override
        public GridItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GridItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false));
        }

        @Override
        public void onBindViewHolder(GridItemHolder holder, int position) {
            holder.downloadProgress.setVisibility(View.VISIBLE);
            // Thumbnails are decoded at a third of the screen width, square and centre-cropped, to
            // match the cell height set in GridItemHolder; on a 1080-pixel-wide screen each one is
            // 360x360.
            Picasso.with(getApplicationContext()).load(new File(settings.imageList.get(position)))
                    .resize(settings.screenWidth / 3, settings.screenWidth / 3).centerCrop()
                    .into(holder.thumbnail, new MyCreatedProgressCallback(this, holder));
            // The listener keeps the position from this bind.
            holder.itemView.setOnClickListener(new MyCreatedPagerListener(this, position));
        }

        @Override
        public int getItemCount() {
            return settings.imageList.size();
        }

        class GridItemHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            ProgressBar downloadProgress;

            GridItemHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.thumbnail);
                downloadProgress = view.findViewById(R.id.downloadProgressBar);
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, settings.screenWidth / 3));
            }
        }
    }
}
