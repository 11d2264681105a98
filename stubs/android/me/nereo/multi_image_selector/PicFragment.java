/*
 * Stand-in for me.nereo.multi_image_selector.PicFragment of the multi-image-selector library (not
 * served here). Own code: one page of a photo pager, showing the picture at a local path or URL,
 * fitted to the screen on black.
 */
package me.nereo.multi_image_selector;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class PicFragment extends Fragment {

    private static final String ARG_PATH = "path";

    public static PicFragment newInstance(int position, String path) {
        PicFragment fragment = new PicFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(Color.BLACK);
        Glide.with(this).load(getArguments().getString(ARG_PATH)).into(imageView);
        return imageView;
    }
}
