package com.norlatra.recyclyerview;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter for rows of one layout, with an optional header, an optional footer and a
 * load-more row, in that order: header, data, footer, load-more. Positions handed to item clicks
 * and getItem are data indexes (the header is not counted).
 * <p>
 * Load-more: once a listener is set and load-more is enabled, the load-more row shows after a
 * non-empty list; binding it (or a row within setPreLoadNumber of the end) asks the listener for
 * the next page once. loadMoreComplete readies it for the next page, loadMoreEnd marks the end.
 */
public abstract class RecyclerAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

  private static final int HEADER_VIEW = 0x111;
  private static final int LOADING_VIEW = 0x222;
  private static final int FOOTER_VIEW = 0x333;

  private static final int LOAD_IDLE = 1;
  private static final int LOAD_LOADING = 2;
  private static final int LOAD_END = 3;

  protected Context context;
  private final int layoutResId;
  private List<T> data;
  private LinearLayout headerLayout;
  private LinearLayout footerLayout;
  private boolean footerViewAsFlow;
  private OnItemClickListener onItemClickListener;
  private RequestLoadMoreListener loadMoreListener;
  private boolean loadMoreEnable = true;
  private int loadMoreStatus = LOAD_IDLE;
  private boolean loadMoreEndGone;
  private int preLoadNumber = 1;
  private RecyclerView recyclerView;

  public RecyclerAdapter(@LayoutRes int layoutResId, List<T> data) {
    this.layoutResId = layoutResId;
    this.data = data == null ? new ArrayList<T>() : data;
  }

  protected abstract void convert(VH helper, T item);

  public interface OnItemClickListener {
    void onItemClick(RecyclerAdapter adapter, View view, int position);
  }

  public interface RequestLoadMoreListener {
    void onLoadMoreRequested();
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    onItemClickListener = listener;
  }

  public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
    loadMoreListener = listener;
  }

  /**
   * The next page is asked for when a row this close to the end is bound; 1 means the load-more
   * row itself.
   */
  public void setPreLoadNumber(int preLoadNumber) {
    this.preLoadNumber = preLoadNumber;
  }

  /**
   * Keeps this list instance, so items added to it show after the next notify.
   */
  public void setNewData(List<T> data) {
    this.data = data == null ? new ArrayList<T>() : data;
    loadMoreStatus = LOAD_IDLE;
    notifyDataSetChanged();
  }

  public List<T> getData() {
    return data;
  }

  public T getItem(int position) {
    return position >= 0 && position < data.size() ? data.get(position) : null;
  }

  /**
   * Turns the load-more row on or off and makes it ready to ask for a page again.
   */
  public void setEnableLoadMore(boolean enable) {
    int oldCount = getLoadMoreViewCount();
    loadMoreEnable = enable;
    loadMoreStatus = LOAD_IDLE;
    if (oldCount != getLoadMoreViewCount()) {
      notifyDataSetChanged();
    }
  }

  /**
   * The requested page has arrived (in the list or not): the list is redrawn and the load-more
   * row may ask again.
   */
  public void loadMoreComplete() {
    loadMoreStatus = LOAD_IDLE;
    notifyDataSetChanged();
  }

  /**
   * No more pages: the load-more row says so, or goes away when gone is true.
   */
  public void loadMoreEnd(boolean gone) {
    if (getLoadMoreViewCount() == 0) {
      return;
    }
    int position = getItemCount() - 1;
    loadMoreStatus = LOAD_END;
    loadMoreEndGone = gone;
    if (gone) {
      notifyItemRemoved(position);
    } else {
      notifyItemChanged(position);
    }
  }

  public void showLoadMoreEnd() {
    loadMoreEnd(false);
  }

  public void addHeaderView(View header) {
    if (headerLayout == null) {
      headerLayout = new LinearLayout(header.getContext());
      headerLayout.setOrientation(LinearLayout.VERTICAL);
      headerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    headerLayout.addView(header);
    if (headerLayout.getChildCount() == 1) {
      notifyItemInserted(0);
    }
  }

  public int getHeaderLayoutCount() {
    return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
  }

  /**
   * Adds the view to the footer, a LinearLayout of this orientation (the first call sets it) that
   * fills the list across and wraps along it. An index out of range appends. Returns the index used.
   */
  public int addFooterView(View footer, int index, int orientation) {
    if (footerLayout == null) {
      footerLayout = new LinearLayout(footer.getContext());
      footerLayout.setOrientation(orientation);
      footerLayout.setLayoutParams(orientation == LinearLayout.VERTICAL
          ? new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
          : new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    int count = footerLayout.getChildCount();
    if (index < 0 || index > count) {
      index = count;
    }
    footerLayout.addView(footer, index);
    if (footerLayout.getChildCount() == 1) {
      notifyItemInserted(getHeaderLayoutCount() + data.size());
    }
    return index;
  }

  public void removeFooterView(View footer) {
    if (footerLayout == null || footer.getParent() != footerLayout) {
      return;
    }
    footerLayout.removeView(footer);
    if (footerLayout.getChildCount() == 0) {
      notifyItemRemoved(getHeaderLayoutCount() + data.size());
    }
  }

  /**
   * In a grid, true lets the footer take one cell like a row instead of the whole width.
   */
  public void setFooterViewAsFlow(boolean footerViewAsFlow) {
    this.footerViewAsFlow = footerViewAsFlow;
  }

  private int getFooterLayoutCount() {
    return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1;
  }

  private int getLoadMoreViewCount() {
    if (loadMoreListener == null || !loadMoreEnable || data.isEmpty()) {
      return 0;
    }
    return loadMoreStatus == LOAD_END && loadMoreEndGone ? 0 : 1;
  }

  @Override
  public int getItemCount() {
    return getHeaderLayoutCount() + data.size() + getFooterLayoutCount() + getLoadMoreViewCount();
  }

  @Override
  public int getItemViewType(int position) {
    int index = position - getHeaderLayoutCount();
    if (index < 0) {
      return HEADER_VIEW;
    }
    if (index < data.size()) {
      return 0;
    }
    return index - data.size() < getFooterLayoutCount() ? FOOTER_VIEW : LOADING_VIEW;
  }

  @Override
  public VH onCreateViewHolder(ViewGroup parent, int viewType) {
    context = parent.getContext();
    switch (viewType) {
      case HEADER_VIEW:
        return newHolder(detach(headerLayout));
      case FOOTER_VIEW:
        return newHolder(detach(footerLayout));
      case LOADING_VIEW:
        return newHolder(createLoadMoreView(parent.getContext()));
      default:
        final VH holder = newHolder(LayoutInflater.from(context).inflate(layoutResId, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
              onItemClickListener.onItemClick(RecyclerAdapter.this, v, position - getHeaderLayoutCount());
            }
          }
        });
        return holder;
    }
  }

  /**
   * Every holder is a RecyclerViewHolder, which serves any VH the callers use.
   */
  @SuppressWarnings("unchecked")
  private VH newHolder(View view) {
    return (VH) new RecyclerViewHolder(view);
  }

  // A header or footer layout can only be in one holder at a time.
  private static View detach(View view) {
    if (view.getParent() instanceof ViewGroup) {
      ((ViewGroup) view.getParent()).removeView(view);
    }
    return view;
  }

  @Override
  public void onBindViewHolder(VH holder, int position) {
    requestLoadMore(position);
    switch (holder.getItemViewType()) {
      case HEADER_VIEW:
      case FOOTER_VIEW:
        break;
      case LOADING_VIEW:
        ViewGroup view = (ViewGroup) holder.itemView;
        view.getChildAt(0).setVisibility(loadMoreStatus == LOAD_END ? View.GONE : View.VISIBLE);
        ((TextView) view.getChildAt(1)).setText(loadMoreStatus == LOAD_END ? "没有更多了" : "正在加载…");
        break;
      default:
        convert(holder, data.get(position - getHeaderLayoutCount()));
    }
  }

  private void requestLoadMore(int position) {
    if (getLoadMoreViewCount() == 0 || position < getItemCount() - preLoadNumber
        || loadMoreStatus != LOAD_IDLE) {
      return;
    }
    loadMoreStatus = LOAD_LOADING;
    Runnable request = new Runnable() {
      @Override
      public void run() {
        loadMoreListener.onLoadMoreRequested();
      }
    };
    // Posted, since the listener's answer may change the list while it is being laid out.
    if (recyclerView != null) {
      recyclerView.post(request);
    } else {
      request.run();
    }
  }

  private static View createLoadMoreView(Context context) {
    LinearLayout view = new LinearLayout(context);
    view.setGravity(Gravity.CENTER);
    int height = (int) (40 * context.getResources().getDisplayMetrics().density);
    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    view.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
    TextView text = new TextView(context);
    text.setPadding(height / 4, 0, 0, 0);
    view.addView(text);
    return view;
  }

  /**
   * In a grid the header and load-more rows take the whole width, the footer too unless it flows.
   */
  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    this.recyclerView = recyclerView;
    if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
      final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
      manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
          int type = getItemViewType(position);
          boolean fullSpan = type == HEADER_VIEW || type == LOADING_VIEW || (type == FOOTER_VIEW && !footerViewAsFlow);
          return fullSpan ? manager.getSpanCount() : 1;
        }
      });
    }
  }

  @Override
  public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    super.onDetachedFromRecyclerView(recyclerView);
    this.recyclerView = null;
  }
}
