/*
 * Publishes a news item made of title, content, a column picked from a spinner filled by the
 * server, and an optional photo from the camera or gallery. onCreate asks for the column list, and
 * the reply fills list with a "请选择" entry whose id is -1 at index 0, followed by the server
 * columns, so spinner positions match list indexes and the selection listener can set catID. On
 * submit without a photo, addFeedback posts the text at once; with a photo, the bitmap is first
 * uploaded through AsyncHttpClient to URLUPLOAD and each returned URL triggers addFeedback. The
 * chosen bitmap is kept in the static Contants.sendNewsBit, and isUpdatePhoto records that one was
 * set.
 */
package mybank.nicelife.com.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mybank.nicelife.com.R;
import mybank.nicelife.com.user.data.ColumnBean;
import mybank.nicelife.com.util.Contants;
import mybank.nicelife.com.util.FileUtil;
import mybank.nicelife.com.util.ImageUtil;
import mybank.nicelife.com.util.ImageUtils;
import mybank.nicelife.com.util.L;
import mybank.nicelife.com.util.LoginUtil;
import mybank.nicelife.com.util.ScreenUtil;
import mybank.nicelife.com.util.StringUtil;
import mybank.nicelife.com.util.StringUtils;
import mybank.nicelife.com.util.Toaster;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布资讯
 */
public class SendNews extends Activity implements View.OnClickListener,HttpInterface  {
    private EditText edt_news_title;
    private EditText edt_news_contents;
    ImageView imv_news_img;
    private MaterialSpinner spn_news_column;
    private TextView tv_news_submit;
    private ImageButton btn_back;


    /**
     * Set to true only in onActivityResult after a bitmap was decoded; it chooses the upload-first
     * path on submit.
     */
    private boolean isUpdatePhoto = false;

    /**
     * Kept index-aligned with the spinner items: index 0 is the placeholder and the server columns
     * follow in order.
     */
    List<ColumnBean> list=new ArrayList<ColumnBean>();
    protected BaseRequest baseRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_news);
        baseRequest = new BaseRequest(this,this);

        findByAllID();
        setLisnters();
        // Called after the views are bound because the reply writes into the spinner.
        getNewsTypes();
    }



    private void findByAllID() {
        tv_news_submit=(TextView) findViewById(R.id.tv_news_submit);
        edt_news_title= (EditText)findViewById(R.id.edt_news_title);
        edt_news_contents= (EditText)findViewById(R.id.edt_news_contents);
        btn_back=(ImageButton)findViewById(R.id.btn_back);
        imv_news_img=(ImageView)findViewById(R.id.imv_news_img);
        spn_news_column= (MaterialSpinner) findViewById(R.id.spn_news_column);
    }

    private void setLisnters() {
        btn_back.setOnClickListener(this);
        tv_news_submit.setOnClickListener(this);
        imv_news_img.setOnClickListener(this);
        spn_news_column.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {

            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                // Looks up the id by spinner position, which only works because list and the
                // spinner items are built in the same order; picking the placeholder sets catID
                // back to "-1".
                catID=list.get(position).getId();

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_news_submit:
                // Holds the title text; only the column and the content are checked, so an empty
                // title is sent as is.
                String userName=edt_news_title.getText().toString().trim();
                String content=edt_news_contents.getText().toString().trim();
                // "-1" means no column was chosen or the placeholder is selected.
                if(StringUtil.isNullorEmpty(catID)||catID.equals("-1")){
                    Toaster.show(this,"请选择栏目",Toast.LENGTH_SHORT);
                    break;
                }
                if(StringUtil.isNullorEmpty(content)){
                    Toaster.show(this,"请输入内容",Toast.LENGTH_SHORT);
                    break;
                }
                // With a photo, the post is sent later from postImage's success handler, not here.
                if(isUpdatePhoto){
                    uploadFilfe(Contants.sendNewsBit);
                }else {
                    addFeedback(userName, content,"");
                }
                break;
            case R.id.imv_news_img:
                if(!isFinishing()) {
                    // showDialog builds dialog 1 once through onCreateDialog and reuses it; the
                    // isFinishing check avoids showing it on a closing activity.
                    showDialog(1);
                }
                break;
            // These two ids belong to the dialog's options, whose clicks creatSelecteDialog routes
            // to this method.
            case R.id.tv_edit_user_info_selection_1:
                takePhoto();
                if (!isFinishing()) {
                    dismissDialog(1);
                }
                break;
            case R.id.tv_edit_user_info_selection_2:
                imagePick();
                dismissDialog(1);
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Every dialog id gets the same photo-source sheet, sized to the screen width.
        return creatSelecteDialog(id,
                R.layout.ppw_edit_user_info,
                R.style.custom_dialog,
                ScreenUtil.getScreenWidth(this));
    }
    /***
     * 拍照得到图片
     */
    private void takePhoto() {
        if (ImageUtil.hasSdcard()) {

            FileUtil.prepareFile(Environment.getExternalStorageDirectory()
                    + "/DCIM/");
            String fileName = ImageUtil.getPhotoFileName();
            File mTempFile = new File(Environment.getExternalStorageDirectory()
                    + "/DCIM/", fileName);
            // The name is stored so onActivityResult can rebuild the same DCIM path, because the
            // camera writes to EXTRA_OUTPUT and the result intent is not used in that case.
            TEMP_PHONE_FILENAME = fileName;

            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(mTempFile));
                startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
            } catch (Exception ex) {
                Toaster.show(this,"您的设备不支持拍照功能", Toast.LENGTH_SHORT);
            }
        } else {
            Toaster.show(this,"未找到SD卡，无法存储照片", Toast.LENGTH_SHORT);
        }
    }

    /***
     * 本地选择得到图片
     */
    private void imagePick() {
        try {
            // The picked image's content URI comes back through data.getData() in
            // onActivityResult.
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
        } catch (Exception ex) {
            Toaster.show(this,"未找到图片浏览器", Toast.LENGTH_SHORT);
        }
    }

    private Dialog creatSelecteDialog(int id, int layout, int style,
                                      int outsideMenuWidth) {
        LinearLayout dialogView = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(layout, null);
        Dialog customDialog = new Dialog(this, style);
        WindowManager.LayoutParams localLayoutParams = customDialog.getWindow()
                .getAttributes();
        // Anchors the sheet at the bottom-left with y 0; together with the minimum width below, it
        // spans the screen width passed in.
        localLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        localLayoutParams.x = outsideMenuWidth;
        localLayoutParams.y = 0;
        dialogView.setMinimumWidth(outsideMenuWidth);

        customDialog.onWindowAttributesChanged(localLayoutParams);
        customDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        customDialog.setCancelable(true);
        customDialog.setCanceledOnTouchOutside(true);

        TextView selection1 = (TextView) dialogView
                .findViewById(R.id.tv_edit_user_info_selection_1);
        selection1.setTag(id);
        TextView selection2 = (TextView) dialogView
                .findViewById(R.id.tv_edit_user_info_selection_2);
        selection2.setTag(id);
        TextView selection3 = (TextView) dialogView
                .findViewById(R.id.tv_edit_user_info_selection_3);

        selection1.setText("拍照");
        selection2.setText("从相册中去");
        // Only camera and gallery are offered, so the third option is hidden.
        selection3.setVisibility(View.GONE);

        // Clicks go to onClick, which starts the camera or the picker and dismisses dialog 1.
        selection1.setOnClickListener(this);
        selection2.setOnClickListener(this);

        customDialog.setContentView(dialogView);
        return customDialog;
    }

    /**
     * 获取栏目
     */
    private void getNewsTypes(){
        String url= Contants.URLNEWSTYPE;
        // Takes no parameters; the reply is handled in the URLNEWSTYPE branch of
        // onSuccessResponse.
        baseRequest.onRunHttp(Request.Method.POST,url,false,null,null);

    }

    /**
     * 发布
     *
     * @catId  栏目id
     * @uid 用户uid
     * @title 标题
     * @content 内容
     * @img  图片
     */
    private String catID="-1";
    /**
     * Builds the form from the title, the content, the current catID and the uid of the stored
     * login; img is added only when non-empty, so a text-only post leaves that key out.
     */
    private void addFeedback(String title,String content,String img ){
        String url= Contants.URLSENDNEWS;
        Map<String,String> map=new HashMap<String,String>();
        map.put("title", title);
        map.put("content", content);
        map.put("catId", catID);
        map.put("uid", LoginUtil.getUserInfo(this).getUid());
        if(!StringUtil.isNullorEmpty(img)){
            map.put("img", img);
        }
        baseRequest.onRunHttp(Request.Method.POST,url,true,map,null);
    }


    @Override
    public void onSuccessResponse(Object response, String url, Map<String, Object> map) {
        List<ColumnBean> columns=null;
        String reply = response.toString();
        // The branch is chosen by substring match on the URL, as in the other activities'
        // callbacks.
        if(url.contains(Contants.URLSENDNEWS)){
            if(!StringUtils.isEmpty(reply))
            {
                // Any non-empty reply counts as success; the text of the reply is not checked
                // before the screen closes.
                Toaster.show(this,"发布成功,请下拉刷新！", Toast.LENGTH_LONG);
                finish();
            }
        }else if(url.contains(Contants.URLNEWSTYPE)){
            if(!StringUtils.isEmpty(reply))
            {
                try {
                    JSONObject jsonObject = new JSONObject(reply);

                    // The reply is expected to be a JSON object whose "categorys" value is text
                    // that fastjson parses into a list of ColumnBean.
                    String categoryJson=jsonObject.getString("categorys");
                    columns=JSON.parseObject(categoryJson, new TypeReference<List<ColumnBean>>(){});

                    // The spinner texts and list are built in parallel with the placeholder first,
                    // e.g. server columns A and B give spinner items [请选择, A, B] and list [-1, A,
                    // B], so position 2 maps to B's id.
                    List<String> stringList=new ArrayList<>();
                    stringList.add("请选择");
                    for(int n=0;n<columns.size();n++){
                        stringList.add(columns.get(n).getCatName());
                    }
                    // Cleared before refilling, so fetching again does not duplicate entries; an
                    // exception raised before this point leaves the previous list unchanged.
                    list.clear();
                    ColumnBean columnBean=new ColumnBean();
                    columnBean.setId("-1");
                    columnBean.setCatName("请选择");
                    list.add(columnBean);
                    list.addAll(columns);

                    spn_news_column.setItems(stringList);
                }catch (Exception n){

                }


            }
        }
    }

    @Override
    public void onFailResponse(Object response, String url, Map<String, Object> map) {

    }

    @Override
    public boolean onRequestLogin(Object response, String url, Map<String, Object> map) {

        return false;
    }


    /**
     * Name of the last camera file, written by takePhoto and read back when the camera result
     * arrives.
     */
    private String TEMP_PHONE_FILENAME = "";
    /**
     * Request codes that tell the camera result apart from the gallery result in onActivityResult.
     */
    private final int PHOTO_REQUEST_TAKEPHOTO = 1;
    private final int PHOTO_REQUEST_GALLERY = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the previous preview and isUpdatePhoto stay as they
        // were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_TAKEPHOTO:// 拍照
                    L.d("11", "onActivityResult... PHOTO_REQUEST_TAKEPHOTO..." + TEMP_PHONE_FILENAME);
                    try {
                        // Rebuilds the same DCIM path that takePhoto handed to the camera.
                        File cameraFile = new File(Environment.getExternalStorageDirectory() + "/DCIM/",
                                TEMP_PHONE_FILENAME);
                        Uri uri = Uri.fromFile(cameraFile);
                        Bitmap bitmap = ImageUtil.getBitmapFromUri(this, uri);
                        // The result of zoomBitmap with 0.5f is both the preview and the bitmap
                        // that submit later uploads.
                        Contants.sendNewsBit = ImageUtils.zoomBitmap(bitmap, 0.5f);
                        imv_news_img.setImageBitmap(Contants.sendNewsBit);
                        // Set only after the decode succeeded; an exception above leaves the flag
                        // unchanged.
                        isUpdatePhoto = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case PHOTO_REQUEST_GALLERY:// 从相册中选择
                    L.d("11", "onActivityResult... PHOTO_REQUEST_GALLERY..." + data.getData());
                    try {
                        Uri uri = data.getData();
                        ImageUtils.getImageAbsolutePath(this, uri);
                        Bitmap bitmap = ImageUtil.getBitmapFromUri(this, uri);
                        Contants.sendNewsBit = ImageUtils.zoomBitmap(bitmap, 0.5f);
                        imv_news_img.setImageBitmap(Contants.sendNewsBit);
                        isUpdatePhoto = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    }
    /**
     * 上传图片
     * @param bitmap
     */
    public void uploadFilfe(Bitmap bitmap) {
        // A null bitmap sends nothing, so the submit click has no visible effect.
        if (bitmap != null) {
            AsyncHttpClient client = new AsyncHttpClient();
            try {
                RequestParams params = new RequestParams();
                // The bitmap is sent as a multipart part named "files" with file name "img" and
                // content type image/jpeg.
                params.put("files", ImageUtils.BitmapToInputStream(bitmap),"img","image/jpeg");
                postImage(client, params);
            } catch (Exception exception) {
            }

        }
    }
    /**
     * 上传图片
     * @param client
     * @param params
     * @throws Exception
     */
    private void postImage(AsyncHttpClient client,RequestParams params)throws Exception{
        client.post(Contants.URLUPLOAD,params,new AsyncHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String uploadReply= new String(responseBody);
                try {
                    JSONObject jsonObject=new JSONObject(uploadReply);
                    // Upload success requires flag 1; "data" holds a JSON text whose object has a
                    // "urls" array.
                    if(jsonObject.getInt("flag")==1){
                        JSONObject data=new JSONObject(jsonObject.getString("data"));
                        JSONArray urls=data.getJSONArray("urls");
                        // Each returned URL leads to a separate addFeedback post. The content is
                        // read and checked again here because the fields can change while the
                        // upload runs.
                        for(int j=0;j<urls.length();j++){
                            String imageURL= urls.getString(j);
                            String userName=edt_news_title.getText().toString().trim();
                            String content=edt_news_contents.getText().toString().trim();
                            if(StringUtil.isNullorEmpty(content)){
                                Toaster.show(SendNews.this,"请输入内容",Toast.LENGTH_SHORT);
                                return;
                            }
                            addFeedback(userName, content,imageURL);
                        }

                    }
                }catch (Exception e){

                }

            }
        });
    }
}
