/*
 * Shows a data list in a RecyclerView with an optional header row before it and footer row after
 * it; each of those rows is one vertical LinearLayout holding every view added for it. Positions
 * run header, data, footer, so item type, count and binding all shift by getHeaderLayoutCount.
 * Data holders come from inflating the layout id and building K by reflection, then are filled by
 * convert; their click listeners report the data index.
 */
package com.selnotro.atwork.component.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 列表 adapter: 子类给出 convert, 以布局 id 构造时由布局创建 ViewHolder(K 需有 (View) 构造方法), 否则覆写 onCreateDefViewHolder
 * 可加头部/尾部 view, 它们排在数据之前/之后
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * Row types of the header and footer rows; getDefItemViewType must return other values.
     */
    public static final int HEADER_VIEW = 0x00000111;

    public static final int FOOTER_VIEW = 0x00000333;

    protected Context mContext;

    protected List<T> mData;

    private int mLayoutResId;

    private OnItemClickListener mOnItemClickListener;

    private OnItemLongClickListener mOnItemLongClickListener;

    private LinearLayout mHeaderLayout;

    private LinearLayout mFooterLayout;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        // Null becomes a new empty list, so getItemCount can read its size.
        mData = null == data ? new ArrayList<>() : data;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (HEADER_VIEW == viewType || FOOTER_VIEW == viewType) {
            LinearLayout layout = HEADER_VIEW == viewType ? mHeaderLayout : mFooterLayout;
            // One header or footer layout is shared by every holder made for it, so it is detached
            // from any earlier parent before a new holder wraps it.
            if (null != layout.getParent()) {
                ((ViewGroup) layout.getParent()).removeView(layout);
            }
            return createViewHolder(layout);
        }
        K holder = onCreateDefViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(v -> {
            // Read at click time, not at creation, since the holder is reused; the header row is
            // already subtracted.
            int position = holder.getRealPosition();
            if (null != mOnItemClickListener && RecyclerView.NO_POSITION != position) {
                mOnItemClickListener.onItemClick(this, v, position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getRealPosition();
            return null != mOnItemLongClickListener && RecyclerView.NO_POSITION != position
                    && mOnItemLongClickListener.onItemLongClick(this, v, position);
        });
        return holder;
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        return createViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    private K createViewHolder(View view) {
        // Walks up superclasses until it reaches BaseQuickAdapter with type arguments; for class A
        // extends BaseQuickAdapter<String, MyHolder> the first step matches and argument 1,
        // MyHolder, is built.
        Type type = getClass().getGenericSuperclass();
        while (!(type instanceof ParameterizedType) || ((ParameterizedType) type).getRawType() != BaseQuickAdapter.class) {
            type = ((Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type)).getGenericSuperclass();
        }
        Type holderType = ((ParameterizedType) type).getActualTypeArguments()[1];
        Class<?> holderClass = (Class<?>) (holderType instanceof ParameterizedType ? ((ParameterizedType) holderType).getRawType() : holderType);
        try {
            // A non-static inner class constructor takes the enclosing instance first, so the
            // adapter is passed before the view.
            if (holderClass.isMemberClass() && !Modifier.isStatic(holderClass.getModifiers())) {
                return (K) holderClass.getDeclaredConstructor(holderClass.getEnclosingClass(), View.class).newInstance(this, view);
            }
            return (K) holderClass.getDeclaredConstructor(View.class).newInstance(view);
        } catch (Exception e) {
            // Any reflection failure, such as no matching constructor, falls back to a plain
            // BaseViewHolder.
            return (K) new BaseViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = holder.getItemViewType();
        if (HEADER_VIEW == viewType || FOOTER_VIEW == viewType) {
            return;
        }
        // Adapter positions include the header row: with a header present, position 3 binds data
        // item 2.
        convert(holder, getItem(position - getHeaderLayoutCount()));
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderLayoutCount();
        if (position < headerCount) {
            return HEADER_VIEW;
        }
        // With 1 header and 4 items, position 0 is the header, 1 to 4 are items 0 to 3, and 5 is
        // the footer.
        if (position - headerCount >= mData.size()) {
            return FOOTER_VIEW;
        }
        // Subclasses get the data index here, not the adapter position.
        return getDefItemViewType(position - headerCount);
    }

    protected int getDefItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
    }

    public void addHeaderView(View header) {
        if (null == mHeaderLayout) {
            mHeaderLayout = newHeaderFooterLayout(header);
        }
        mHeaderLayout.addView(header);
        // The row exists once the layout has a child, so a row is inserted only for the first
        // view; later views grow that row.
        if (1 == mHeaderLayout.getChildCount()) {
            notifyItemInserted(0);
        }
    }

    public void addFooterView(View footer) {
        if (null == mFooterLayout) {
            mFooterLayout = newHeaderFooterLayout(footer);
        }
        mFooterLayout.addView(footer);
        if (1 == mFooterLayout.getChildCount()) {
            // getItemCount already counts the new footer row, so its last position is where the
            // row landed.
            notifyItemInserted(getItemCount() - 1);
        }
    }

    private LinearLayout newHeaderFooterLayout(View view) {
        LinearLayout layout = new LinearLayout(view.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    public int getHeaderLayoutCount() {
        // Counts rows, not views: any number of header views share one row, so this is 0 or 1.
        return null == mHeaderLayout || 0 == mHeaderLayout.getChildCount() ? 0 : 1;
    }

    public int getFooterLayoutCount() {
        return null == mFooterLayout || 0 == mFooterLayout.getChildCount() ? 0 : 1;
    }

    public T getItem(int position) {
        if (0 <= position && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    public List<T> getData() {
        return mData;
    }

    public void setNewData(List<T> data) {
        mData = null == data ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return mOnItemLongClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }
}
