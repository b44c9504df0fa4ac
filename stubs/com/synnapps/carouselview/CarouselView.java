// Stand-in for CarouselView (com.synnapps:carouselview; not served by any registry here): a
// FrameLayout with a ViewPager of ImageViews, one per page, filled by the ImageListener. Setting the
// page count rebuilds the pages and, with more than one page, starts paging on to the next page every
// few seconds (the last wraps to the first) until paused or stopped.
package com.synnapps.carouselview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class CarouselView extends FrameLayout {
    /**
     * Fixed here with no setter, unlike the real CarouselView, whose slide interval can be set.
     */
    private static final long SLIDE_INTERVAL_MS = 3500;

    private final ViewPager viewPager;
    private final Runnable slide = this::slideToNext;
    private int pageCount;
    private ImageListener imageListener;
    private ImageClickListener imageClickListener;

    public CarouselView(Context context) {
        this(context, null);
    }

    /**
     * Builds only the pager and reads no XML attributes; the real view also draws a page
     * indicator, which this stub lacks.
     */
    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new ImagePagerAdapter());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        refreshPages();
        viewPager.setCurrentItem(0, false);
        playCarousel();
    }

    public void setImageListener(ImageListener imageListener) {
        this.imageListener = imageListener;
        refreshPages();
    }

    public void setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public void pauseCarousel() {
        removeCallbacks(slide);
    }

    public void stopCarousel() {
        removeCallbacks(slide);
    }

    /**
     * Private here, so paging restarts only through setPageCount, unlike the real view, where
     * playCarousel is public.
     */
    private void playCarousel() {
        removeCallbacks(slide);
        if (pageCount > 1) {
            postDelayed(slide, SLIDE_INTERVAL_MS);
        }
    }

    private void slideToNext() {
        if (pageCount > 1) {
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pageCount, true);
            postDelayed(slide, SLIDE_INTERVAL_MS);
        }
    }

    private void refreshPages() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is rebuilt when the count or the image listener changes.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setOnClickListener(v -> {
                if (imageClickListener != null) {
                    imageClickListener.onClick(position);
                }
            });
            if (imageListener != null) {
                imageListener.setImageForPosition(position, imageView);
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
