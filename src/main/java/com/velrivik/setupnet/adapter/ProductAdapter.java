/*
 * Binds a list of TBProduct entries to RecyclerView rows through the base RvAdapter, and each row
 * shows the product's image, a name passed through TranslateUtil and the model text. The adapter
 * supplies one layout and one holder type. The nested holder looks up its three views once and
 * fills them on each bind.
 */
package com.velrivik.setupnet.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velrivik.base.utils.TranslateUtil;
import com.velrivik.base.view.linkrecycleview.RvAdapter;
import com.velrivik.base.view.linkrecycleview.RvHolder;
import com.velrivik.base.view.linkrecycleview.RvListener;
import com.velrivik.tsmart.cloud.entity.TBProduct;
import com.velrivik.tsmart.setupnet.R;

import java.util.List;

public class ProductAdapter extends RvAdapter<TBProduct> {

    /**
     * Kept so the holder can start Glide loads and run name lookups against the same context the
     * adapter was built with.
     */
    private Context mContext;

    public ProductAdapter(Context context, List<TBProduct> list, RvListener listener) {
        super(context, list, listener);
        this.mContext = context;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.net_item_product_detail;
    }

    @Override
    protected RvHolder getHolder(View view, int viewType) {
        return new ClassifyHolder(view, viewType, listener);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports view type 0, and getLayoutId and getHolder do not branch on viewType.
        return 0;
    }

    public class ClassifyHolder extends RvHolder<TBProduct> {
        TextView tvProductName, tvProductModel;
        ImageView ivProductImage;

        public ClassifyHolder(View view, int type,
                              RvListener listener) {
            super(view, type, listener);

            ivProductImage = view.findViewById(R.id.iv_product_image);
            tvProductName = view.findViewById(R.id.tv_product_name);
            tvProductModel = view.findViewById(R.id.tv_product_model);
        }

        @Override
        public void bindHolder(TBProduct product, int position) {
            // The same drawable serves as the placeholder while loading and as the fallback when
            // the image path fails to load.
            int image = R.drawable.add_equipmentdefault_image;
            Glide.with(mContext).load(product.getImagePath())
                    .apply(RequestOptions.errorOf(image))
                    .apply(RequestOptions.placeholderOf(image))
                    .into(ivProductImage);
            tvProductName.setText(TranslateUtil.getProductName(mContext, product.getName(), false));
            tvProductModel.setText(product.getModel());
        }
    }

}
