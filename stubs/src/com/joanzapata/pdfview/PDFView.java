/*
 * Stand-in for android-pdfview (com.joanzapata.pdfview), which is not served on Maven Central:
 * only the members the app calls. It renders the pages of an asset PDF with the platform's
 * PdfRenderer into images stacked in a scroll view.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PDFView extends ScrollView {
    private static final String TAG = "PDFView";
    private final LinearLayout pages;
    private int pageCount = 0;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * This stub renders every page synchronously on the calling thread at screen width, unlike
     * android-pdfview, which decodes pages in the background.
     */
    private void load(String assetName, int defaultPage) {
        pages.removeAllViews();
        try {
            File file = new File(getContext().getCacheDir(), new File(assetName).getName());
            try (InputStream in = getContext().getAssets().open(assetName);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer renderer = new PdfRenderer(fd);
            pageCount = renderer.getPageCount();
            int width = Math.max(1, getResources().getDisplayMetrics().widthPixels);
            for (int i = 0; i < pageCount; i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                ImageView image = new ImageView(getContext());
                image.setAdjustViewBounds(true);
                image.setImageBitmap(bitmap);
                pages.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            renderer.close();
            fd.close();
            // Pages are numbered from 1.
            final int target = Math.max(0, Math.min(pageCount - 1, defaultPage - 1));
            post(new Runnable() {
                @Override
                public void run() {
                    if (target < pages.getChildCount()) {
                        scrollTo(0, pages.getChildAt(target).getTop());
                    }
                }
            });
        } catch (Throwable e) {
            Log.e(TAG, "Cannot show " + assetName, e);
        }
    }

    public class Configurator {
        private final String assetName;
        private int defaultPage = 1;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        /**
         * The minimap flag is ignored in this stub, while android-pdfview can show a minimap.
         */
        public Configurator showMinimap(boolean showMinimap) {
            return this;
        }

        /**
         * The swipe direction is ignored in this stub, which always stacks pages vertically in a
         * scroll view.
         */
        public Configurator swipeVertical(boolean swipeVertical) {
            return this;
        }

        /**
         * The swipe switch is ignored in this stub, unlike android-pdfview, which uses it to allow
         * or block swiping between pages.
         */
        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public void load() {
            PDFView.this.load(assetName, defaultPage);
        }
    }
}
