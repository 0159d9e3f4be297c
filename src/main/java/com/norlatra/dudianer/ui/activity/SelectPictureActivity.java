/*
 * Lets the user pick one picture. On creation the presenter scans the albums, and the first album
 * is shown in a three-column grid. Tapping an image returns its path as the "path" extra with
 * RESULT_OK, then the screen closes with a slide-down animation. The presenter comes from
 * createPresenter and loadAlbums casts it back to ImagePickerPresenter, so the two must stay in
 * step.
 */
package com.norlatra.dudianer.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.norlatra.common.util.KeyboardUtils;
import com.norlatra.common.util.ConvertUtils;
import com.norlatra.common.util.ScreenUtils;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.helper.AppHelper;
import com.norlatra.dudianer.loader.ImagePickerPresenter;
import com.norlatra.dudianer.model.bean.Album;
import com.norlatra.dudianer.ui.adapter.ImageGridAdapter;
import com.norlatra.dudianer.ui.base.BasePresenterActivity;
import com.norlatra.dudianer.ui.widget.GridSpacingItemDecoration;
import com.norlatra.dudianer.ui.widget.ProgressWheel;
import com.norlatra.recyclyerview.RecyclerAdapter;

import java.util.List;

public class SelectPictureActivity extends BasePresenterActivity {

    @BindView(R.id.picture_recyclerView)
    RecyclerView mPictureRecyclerView;
    @BindView(R.id.list_progress)
    ProgressWheel mListProgress;

    /**
     * Built on the first showAlbum call and reused afterwards; later albums only replace its data.
     */
    private ImageGridAdapter adapter;
    /**
     * Stays null until a scan returns at least one album, and loadAlbums only starts a scan while
     * it is null.
     */
    private List<Album> albums;
    private int sourceType = 1;
    
    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    protected boolean shouldUseHelper() {
        return false;
    }

    public ImagePickerPresenter newPresenter() {
        return new ImagePickerPresenter(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_picture);
        loadAlbums();
    }



    /**
     * Besides setting up the toolbar with a close icon, this starts an image scan with the
     * progress wheel visible. Each callback outcome hides the wheel again, and an empty result or
     * an error shows a toast instead of a grid.
     */
    private void loadAlbums() {
        setDefaultBackNavigation();
        toolbar.setTitle("选择图片");
        toolbar.setNavigationIcon(R.drawable.ic_close);
        if (albums == null) {
            ViewUtils.setGone(mListProgress,false);
            ((ImagePickerPresenter) presenter).scanImages(new ImagePickerPresenter.ImageScanCallback() {
                @Override
                public void onScanned(List<Album> folders) {
                    if(folders.size()>0){
                        albums = folders;
                        // Only the first album found is shown, always as source 1.
                        showAlbum(1, albums.get(0));
                        ViewUtils.setGone(mListProgress,true);
                    }else{
                        AppHelper.showToastOnUi("相册没找到图片！");
                        ViewUtils.setGone(mListProgress,true);
                    }
                }

                @Override
                public void onError() {
                    AppHelper.showToastOnUi("加载相册失败！");
                    ViewUtils.setGone(mListProgress,true);
                }
            });
        }
    }

    /**
     * 展示相册
     *
     * @param source 来源 1本机
     * @param data   数据
     */
    public void showAlbum(int source, Album data) {
        sourceType = source;
        // Sources other than 1 leave the grid untouched.
        if (sourceType == 1) {
            int spanCount=3;
            // The width left after four 2dp gaps, one on each side of the three columns, is split
            // three ways. For example, a 1080px screen at density 3 gives (1080 - 6*4)/3 = 352px
            // per cell.
            int itemWidth = (int) ((ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(2) * (spanCount+1)) / 3f);
            if(adapter == null) {
                adapter = new ImageGridAdapter(data.images,itemWidth);
                adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerAdapter recyclerAdapter, View view, int position) {
                        // The tapped image's path goes back to the caller, and onBackPressed then
                        // finishes this screen.
                        Intent intent = new Intent();
                        intent.putExtra("path", adapter.getItem(position).path);
                        setResult(Activity.RESULT_OK, intent);
                        onBackPressed();
                    }
                });
            } else {
                adapter.setNewData(data.images);
            }
            mPictureRecyclerView.setLayoutManager(new GridLayoutManager(this,spanCount));
            mPictureRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, ConvertUtils.dp2px(2), ConvertUtils.dp2px(2),true, 0));
            mPictureRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onBackPressed() {
        KeyboardUtils.hideSoftInput(this);
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_bottom_out);
    }
}
