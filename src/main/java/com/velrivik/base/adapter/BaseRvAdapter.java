/*
 * Generic RecyclerView adapter base. It holds a list of items, inflates one layout per view type
 * through getLayoutViewId, lets subclasses look up child views once in viewCreated, and leaves
 * filling each row to convert. On every bind it attaches item click, long-click and child-view
 * click listeners. These can be limited to the types given when the listeners are registered,
 * compared against getItemType. The wrapper listeners read the registered callbacks and
 * headerCount only when a click happens, so both can change after binding without a rebind.
 */
package com.velrivik.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velrivik.base.BaseRvHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRvAdapter<T> extends RecyclerView.Adapter<BaseRvHolder> {
    protected Context context;
    /**
     * Backing list used by getItem, convert and getItemCount. The list passed to the constructor
     * or to updateList is kept by reference, so the caller's later edits to it show on screen only
     * after a notify call.
     */
    protected List<T> data;
    private OnRvItemClickListener onRvItemClickListener;
    private OnRvViewInItemClickListener onRvViewInItemClickListener;
    private OnRvItemLongClickListener onRvItemLongClickListener;
    /**
     * Child view ids that get a click listener in each bound row; null or empty means no child
     * listeners are set.
     */
    private int[] viewIdsInItem;
    /**
     * Types from getItemType whose rows receive item click and long-click listeners; null or empty
     * means every row receives them.
     */
    private int[] itemTypesForItem;
    /**
     * Types from getItemType whose rows receive child-view click listeners; null or empty means
     * every row receives them.
     */
    private int[] itemTypesForViewInItem;
    //如果是单纯的Adapter，那么将headerCount设置为0
    //如果有Header，自己设置headcount的值
    private int headerCount = 0;

    /**
     * Starts with an empty list; rows appear after updateList.
     */
    public BaseRvAdapter(Context context){
        this.data = new ArrayList<>();
        this.context = context;

    }

    /**
     * Removes the first element equal to item and redraws the whole list; when nothing matches,
     * the list is unchanged but is still redrawn.
     */
    public void remove(T item){
        data.remove(item);
        notifyDataSetChanged();
    }

    /**
     * Every click and long-click callback subtracts the header count from the adapter position.
     */
    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    /**
     * The given list is kept as is; a null list gives a count of zero from getItemCount.
     */
    public BaseRvAdapter(Context context, List<T> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public BaseRvHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the item root layout params from
        // the parent, while RecyclerView attaches the view itself.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(getLayoutViewId(viewType), parent, false);
        BaseRvHolder holder = new BaseRvHolder(view);
        //配置viewCreated,所有getView(int)的方法都需要写在viewCreated方法中
        viewCreated(holder,viewType);
        return holder;
    }

    /**
     * 更新当前列表数据
     * @param data
     */
    public void updateList(List<T> data) {
        // Replaces the list reference rather than copying it, then redraws every row.
        this.data = data;
        this.notifyDataSetChanged();
    }

    /**
     * The position indexes the data list directly, without subtracting headerCount; an
     * out-of-range position throws from the list.
     */
    public T getItem(int position) {
        return data.get(position);
    }


    @Override
    public void onBindViewHolder(BaseRvHolder holder, int position) {

        // Listeners are set only when the type matches. Listeners set on a recycled holder by an
        // earlier bind are cleared for rows that do not match.
        if (isNeedSetClickListener(position)) {
            // The wrappers hold the holder, not the position, so the position is read at click
            // time and stays correct after rows are inserted or moved.
            holder.itemView.setOnClickListener(new MyItemClickListenerAdapter(holder));
            holder.itemView.setOnLongClickListener(new MyItemLongClickListenerAdapter(holder));
        } else {
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
        }
        // Child listeners need both a non-empty id list and a matching type; ids for which
        // holder.getView returns null are skipped.
        if (viewIdsInItem != null && viewIdsInItem.length > 0 && isNeedSetViewInItemClickListener(position)) {
            for (int i = 0; i < viewIdsInItem.length; i++) {
                View view = holder.getView(viewIdsInItem[i]);
                if (view != null)
                    view.setOnClickListener(new MyViewInItemClickListenerAdapter(holder, viewIdsInItem[i]));
            }

        }
        // convert runs after the listeners are attached, so a subclass can replace any of them on
        // the same views.
        convert(holder, data.get(position), position);


    }

    /***
     * 是否需要添加Item的监听，可以根据ItemViewType来区别对待
     *
     * @param position
     * @return
     */
    private boolean isNeedSetClickListener(int position) {
        // Example with the default getItemType: after setOnRvItemClickListener(l, 0, 2), rows 0
        // and 2 get listeners and row 1 has them cleared.
        if (itemTypesForItem != null && itemTypesForItem.length != 0) {
            int itemType = getItemType(position);
            for (int i = 0; i < itemTypesForItem.length; i++) {
                if (itemType == itemTypesForItem[i]) {
                    return true;
                }

            }
            return false;
        } else {
            return true;
        }
    }


    /**
     * Same matching rule as isNeedSetClickListener, but against the types from setItemTypesInItem.
     */
    private boolean isNeedSetViewInItemClickListener(int position) {
        if (itemTypesForViewInItem != null && itemTypesForViewInItem.length != 0) {
            int itemType = getItemType(position);
            for (int i = 0; i < itemTypesForViewInItem.length; i++) {
                if (itemType == itemTypesForViewInItem[i]) {
                    return true;
                }

            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * 不同itemType,返回不同的值
     *
     * @param position
     * @return
     */
    public int getItemType(int position) {
        // By default this returns the position itself, so the type filters match positions unless
        // a subclass overrides it. It is separate from getItemViewType, which supplies the
        // viewType passed to getLayoutViewId.
        return position;
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * 内部点击监听
     */
    private class MyItemClickListenerAdapter implements View.OnClickListener {

        private BaseRvHolder holder;

        MyItemClickListenerAdapter(BaseRvHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (onRvItemClickListener != null) {
                // Example: with headerCount 1, a click on adapter position 3 reports 2.
                onRvItemClickListener.onItemClick(v,holder.getAdapterPosition() - headerCount);
            }
        }

    }

    /**
     * 内部长点击监听
     */
    private class MyItemLongClickListenerAdapter implements View.OnLongClickListener {

        private BaseRvHolder holder;

        MyItemLongClickListenerAdapter(BaseRvHolder holder) {
            this.holder = holder;
        }

        @Override
        public boolean onLongClick(View v) {
            if (onRvItemLongClickListener != null) {
                onRvItemLongClickListener.onItemLongClick(v,holder.getAdapterPosition() - headerCount);
                // Returning true consumes the long press, so the item click does not also fire.
                // With no callback, false lets normal handling go on.
                return true;
            }

            return false;
        }

    }

    private class MyViewInItemClickListenerAdapter implements View.OnClickListener {

        private BaseRvHolder holder;
        private int viewId;

        MyViewInItemClickListenerAdapter(BaseRvHolder holder, int viewId) {
            this.holder = holder;
            this.viewId = viewId;
        }

        @Override
        public void onClick(View v) {

            if (onRvViewInItemClickListener != null) {
                // The clicked child view is passed on, so the callback can tell children apart by
                // its id.
                onRvViewInItemClickListener.onViewInItemClick(v,holder.getAdapterPosition() - headerCount);
            }

        }

    }

    public void setOnRvItemClickListener(OnRvItemClickListener onItemClickListener) {
        this.onRvItemClickListener = onItemClickListener;
    }

    /**
     * Replaces any earlier type filter; the one-argument overload leaves the earlier filter in
     * place.
     */
    public void setOnRvItemClickListener(OnRvItemClickListener onItemClickListener, int... itemTypesForItem) {
        this.onRvItemClickListener = onItemClickListener;
        this.itemTypesForItem = itemTypesForItem;
    }

    /**
     * There is no separate filter here: long-click listeners go on the same rows as the item click
     * listeners.
     */
    public void setOnRvItemLongClickListener(OnRvItemLongClickListener onItemLongClickListener) {
        this.onRvItemLongClickListener = onItemLongClickListener;
    }

    /**
     * 配置条目中子控件的点击监听
     *
     * @param onRvViewInItemClickListener
     * @param viewIdsInItem
     */
    public void setOnRvViewInItemClickListener(OnRvViewInItemClickListener onRvViewInItemClickListener, int... viewIdsInItem) {
        // Both the ids and the callback take effect the next time each row is bound.
        this.viewIdsInItem = viewIdsInItem;
        this.onRvViewInItemClickListener = onRvViewInItemClickListener;
    }

    /**
     * 配置需要设置子控件点击监听的itemType
     *
     * @param itemTypesForViewInItem
     */
    public void setItemTypesInItem(int... itemTypesForViewInItem) {
        // Calling this with no arguments gives an empty array, which clears the filter so every
        // row gets child listeners.
        this.itemTypesForViewInItem = itemTypesForViewInItem;
    }

    /**
     * 自定义如何设置subview的内容以及获得子view的控件
     *
     * @param holder
     * @param item
     */
    public abstract void convert(BaseRvHolder holder, T item, int position);

    /**
     * 获得不同itemType 下的布局layoutId
     *
     * @param viewType
     * @return
     */
    public abstract int getLayoutViewId(int viewType);

    /**
     * 对subview种的所有控件进行findViewById操作
     *
     * @param holder
     */
    public void viewCreated(BaseRvHolder holder,int itemViewType){

    }

    /**
     * 条目Item监听
     */
    public interface OnRvItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * 条目中子控件监听
     */
    public interface OnRvViewInItemClickListener {
        void onViewInItemClick(View view, int position);
    }

    /**
     * 条目中长按监听
     */
    public interface OnRvItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
