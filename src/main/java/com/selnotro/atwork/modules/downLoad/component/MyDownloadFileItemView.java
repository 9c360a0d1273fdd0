/*
 * Builds one row of a downloaded-files list by inflating item_my_download_file into this
 * RelativeLayout and filling its views from a FileData. setFileData runs the setters for name,
 * icon, size and date, then hides the group-time line. Taps on the expand icon go to an
 * OnItemIconClickListener with the FileData bound by setFileItemListener. The listener field is
 * read at tap time, so the two setters may be called in either order.
 */
package com.selnotro.atwork.modules.downLoad.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.utils.FileHelper;

import utils.FileMediaTypeUtil;

public class MyDownloadFileItemView extends RelativeLayout {

    private ImageView mExpandIcon;
    private ImageView mFileIcon;
    private TextView mFileName;
    private TextView mFileModifyTime;
    private TextView mFileSize;
    private TextView mFileGroupTime;

    private OnItemIconClickListener mOnIconSelectedListener;
    private Context mContext;

    private String abc = "";

    public MyDownloadFileItemView(Context context) {
        super(context);
        this.mContext = context;
        initViews(context);
    }

    /**
     * Inflating with this as root attaches the layout as this view's children, so the findViewById
     * lookups below search this view's own tree.
     */
    private void initViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.item_my_download_file, this);
        mExpandIcon = (ImageView) view.findViewById(R.id.file_expand_icon);
        mFileIcon = (ImageView) view.findViewById(R.id.file_icon);
        mFileName = (TextView) view.findViewById(R.id.file_name);

        mFileModifyTime = (TextView) view.findViewById(R.id.file_modify_time);
        mFileSize = (TextView) view.findViewById(R.id.file_size);
        mFileGroupTime = (TextView) view.findViewById(R.id.file_group_time);

    }

    /**
     * 设置   分组时间
     */
    public void setGroupTime(){
        // Despite the name, this only hides the group-time line; nothing is written to it.
        mFileGroupTime.setVisibility(GONE);
    }


    /**
     * 设置大小
     */
    public void setSize(long size){

        String sizeStr = FileHelper.getFileSizeStr(size);
        mFileSize.setText(sizeStr);
    }




    /**
     * 设置名字
     */
    public void setName(String name){

        // The name is shortened by StringUtils.middleEllipse with fixed limits before display.
        name = StringUtils.middleEllipse(name, 26,6,4,7);
        mFileName.setText(name);
    }

    /**
     * 设置图标    不同的文件类型显示不通的图标
     */
    public void setIcon(FileData.FileType fileType){

        mFileIcon.setImageResource(FileMediaTypeUtil.getFileTypeIcon(fileType));

    }

    /**
     * 设置  最近一次的修改时间
     */
    public void setDate(long date){
        // Zero means no date: the line is hidden, but its text is still formatted and set below.
        if(0 == date){
            mFileModifyTime.setVisibility(GONE);
        } else {
            mFileModifyTime.setVisibility(VISIBLE);
        }

        mFileModifyTime.setText(TimeUtil.getStringForMillis(date, "yyyy-MM-dd HH:mm"));
    }



    /**
     * 设置对应的文件   内容
      * @param fileData
     */
    public void setFileData(FileData fileData){

        // A null entry returns early, so the row keeps whatever it showed before.
        if(null == fileData){
            return;
        }

        setName(fileData.title);
        setIcon(fileData.fileType);
        setSize(fileData.size);
        setDate(fileData.date);
        setGroupTime();
    }



    /**
     * 设置点击  图标的 监听
     * @param fileData
     */
    public void setFileItemListener(final FileData fileData){

        mExpandIcon.setOnClickListener(v -> {
            // Without a listener the tap is ignored.
            if (mOnIconSelectedListener != null) {
                mOnIconSelectedListener.onExpandIconClick(fileData);
            }
        });


    }









    public void setOnItemSelectedListener(OnItemIconClickListener onIconSelectedListener) {
        mOnIconSelectedListener = onIconSelectedListener;
    }





    /**
     * Receives the FileData bound by setFileItemListener when the expand icon is tapped.
     */
    public static interface OnItemIconClickListener {
        void onExpandIconClick( final FileData fileData) ;
    }


}
