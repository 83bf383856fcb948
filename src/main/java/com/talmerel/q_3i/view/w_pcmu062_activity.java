/*
 * Lets a user capture a photo with the camera or pick one from the gallery, shows it in a zoomable
 * view, and uploads it to a SQL Server database as a Base64 JPEG. Saving runs through a chain of
 * messages on mHandler: an optional login popup, a per-program authority check, then the insert.
 * The JDBC work runs on background threads, which report back only by posting handler flags. Login
 * and authority results persist in the "Q-3i POP" SharedPreferences under POP_USER_ID and
 * HAS_AUTH_ADD_IMGTECH. setPic or the gallery branch of onActivityResult must fill fileName,
 * fileSize and sendBmpStr before ImageInsert reads them.
 */
package com.talmerel.q_3i.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talmerel.core.db.DataTable;
import com.talmerel.core.system.CM;
import com.talmerel.q_3i.DefineEx;
import com.talmerel.q_3i.R;
import com.talmerel.q_3i.util.AES256Cipher;
import com.talmerel.q_3i.util.AlbumStorageDirFactory;
import com.talmerel.q_3i.util.BaseAlbumDirFactory;
import com.talmerel.q_3i.util.Encryption;
import com.talmerel.q_3i.util.FroyoAlbumDirFactory;
import com.talmerel.q_3i.util.ImageUtil;
import com.talmerel.q_3i.util.Log;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Is its own click listener for the home, camera, gallery and save buttons, so initControls can
 * pass this to each of them.
 */
public class w_pcmu062_activity extends Activity implements View.OnClickListener {

    private Context mContext;

    /**
     * The what codes that mHandler dispatches on, so each needs a distinct value. Worker threads
     * send them to move UI work back onto the main thread.
     */
    private static final int HANDLER_FLAG_FAILED_LOGIN = 0;
    private static final int HANDLER_FLAG_LOGIN_SUCCESS = 1;
    private static final int HANDLER_FLAG_CHK_AUTH_ADD_IMGTECH = 2;
    private static final int HANDLER_FLAG_ADD_IMGTECH = 3;
    private static final int HANDLER_FLAG_NOT_AUTH_ADD_IMGTECH = 4;
    private static final int HANDLER_FLAG_SHOW_POPUP_IMGTECH = 5;
    private static final int HANDLER_FLAG_IU_SUCCESS_IMGTECH = 6;
    private static final int HANDLER_FLAG_IU_FAILED_IMGTECH = 7;

    /**
     * Work code carried through the login and authority messages. Only this value leads on to
     * ADD_IMGTECH, so any other work code stops after the authority check.
     */
    private static final int SAVEWORK = 1;
    /**
     * While true, onConfigurationChanged skips rebinding the views.
     */
    public boolean is_db_connecting = false;

    /**
     * Holds the Configuration orientation constant that onCreate finds by comparing display width
     * and height. initControls uses it to choose font sizes.
     */
    private int CUR_DSP_ORIENTATION = 0;

    /**
     * Start-up font defaults that initControls replaces with dimension resources. Of these, only
     * the title size is applied to a view.
     */
    private int FONT_SIZE_TITLE = 12;
    private int FONT_SIZE_TEMPER = 10;
    private int FONT_SIZE_DEFAULT = 10;
    private int FONT_SIZE_DETAIL = 8;

    private LinearLayout w_pcmu062_root_layout;

    private TextView w_pcmu062_title;

    private Button w_pcmu062_go_home_btn;
    public PhotoView w_pcmu062_img;
    private Button w_pcmu062_camera_btn;
    private Button w_pcmu062_gallery_btn;
    private Button w_pcmu062_save_btn;
    private TextView w_pcmu062_status_msg_bar;
    private ProgressBar w_pcmu062_progress_bar_circle;

    /**
     * Request codes for startActivityForResult, which onActivityResult switches on.
     */
    private static final int CAMERA_CODE = 1;
    private static final int GALLERY_CODE = 2;
    /**
     * Absolute path of the file the camera is asked to write. It is kept across a restart of the
     * activity and cleared after setPic has read it.
     */
    private String mCurrentPhotoPath;
    private static final String JPEG_FILE_PREFIX = "IMG_";
    private static final String JPEG_FILE_SUFFIX = ".jpg";
    /**
     * Resolves the public album directory used by getAlbumDir.
     */
    private AlbumStorageDirFactory mAlbumStorageDirFactory = null;

    /**
     * Upload payload: the last path segment of the image, the decoded bitmap's byte count, and the
     * Base64 JPEG. ImageInsert sends all three, and a successful insert resets them to null.
     */
    private String fileName;
    private Integer fileSize;
    private String sendBmpStr;

    //region 오버라이드 메서드
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stored for the content resolver lookup in the gallery branch of onActivityResult.
        mContext = w_pcmu062_activity.this;

        super.onCreate(savedInstanceState);

        setContentView(R.layout.w_pcmu062_activity);

        // Keeps the display awake while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        {
            DisplayMetrics dm = new DisplayMetrics();

            getWindowManager().getDefaultDisplay().getMetrics(dm);

            // A square display counts as landscape. initControls runs in both branches because the
            // views and font sizes must be bound on the first launch.
            if (dm.widthPixels >= dm.heightPixels) {//앱이 최초 실행 되었을 때 init이 호출되어야 하므로 여기서 직접 호출하자...
                CUR_DSP_ORIENTATION = Configuration.ORIENTATION_LANDSCAPE;
                initControls();
            } else {
                CUR_DSP_ORIENTATION = Configuration.ORIENTATION_PORTRAIT;
                initControls();
            }
        }

        // FroyoAlbumDirFactory is chosen on API 8 and above. BaseAlbumDirFactory is the fallback
        // for older releases.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO){
            mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
        } else {
            mAlbumStorageDirFactory = new BaseAlbumDirFactory();
        }

        //카메라 앱이 열린 사이 앱이 종료되었다가 다시 만들어진 경우 촬영 파일 경로를 이어받음
        if (savedInstanceState != null) mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera file path so onCreate can restore it when the activity is
        // rebuilt while the camera app is open.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    //권한요청 후 콜백 메서드
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only request code 1052, and only reads the results when the first permission was
        // granted. Any other request code falls through and does nothing.
        switch (requestCode) {
            case 1052: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    int os = grantResults[1];
                }
                return;
            }
        }
    }

    private ViewGroup group = null;

    @Override
    public void setContentView(int layoutResID) {
        // Inflates the layout itself so DefineEx.setTypeface can apply the shared font to the
        // whole view tree before it is attached.
        Typeface font = DefineEx.font;
        View view = LayoutInflater.from(this).inflate(layoutResID, null);

        // Assumes the layout's root is a ViewGroup. Any other root type fails this cast.
        group = (ViewGroup) view;
        DefineEx.setTypeface(group, font);

        super.setContentView(view);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both menu items still fall through to the superclass handler, which returns the final
        // result.
        switch (item.getItemId()) {
            case R.id.menu_go_home:
                finish();
                break;
            case R.id.menu_info:
                try {
                    // Shows the versionName from the package info. If the package lookup fails,
                    // the exception is swallowed and no toast appears.
                    Toast.makeText(this, "현재 버전은 ver" + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName + "입니다.", Toast.LENGTH_LONG).show();
                } catch (PackageManager.NameNotFoundException pe) {
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebinds the views and font sizes on a rotation, as long as no database work is flagged
        // as running.
        if (!is_db_connecting) {
            ConfigChange();
        }
    }

    /**
     * Does not update CUR_DSP_ORIENTATION, so initControls picks font sizes for the orientation
     * that onCreate recorded.
     */
    private void ConfigChange() {
        initControls();
    }

    //endregion
    //region 버튼 클릭
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.w_pcmu062_go_home_btn:
                finish();
                break;
            case R.id.w_pcmu062_camera_btn:
                // The camera writes its full-size output into a file created beforehand. That file
                // is shared with the camera app through the FileProvider.
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File f = null;
                try {
                    f = setUpPhotoFile();

                    mCurrentPhotoPath = f.getAbsolutePath();
                    // The authority string must match the provider declared for the app. Otherwise
                    // getUriForFile throws and no file URI is attached.
                    Uri photoURI = FileProvider.getUriForFile(this, "com.talmerel.q_3i.fileprovider", f);

                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                } catch (IOException e) {
                    e.printStackTrace();
                    f = null;
                    mCurrentPhotoPath = null;
                }

                // Runs even when the file could not be created. In that case the intent has no
                // EXTRA_OUTPUT and mCurrentPhotoPath is null, so onActivityResult ignores the
                // result.
                startActivityForResult(cameraIntent, CAMERA_CODE);
                break;
            case R.id.w_pcmu062_galley_btn:
                Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                String pick = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
                Uri uri = Uri.parse(pick);
                galleryIntent.setDataAndType(uri, "image/*");
                startActivityForResult(galleryIntent, GALLERY_CODE);
                break;
            case R.id.w_pcmu062_save_btn:
                //데이터 유효성 체크
                try{
                    // The PhotoView's drawable is the only check that an image was chosen, and a
                    // successful save clears it to null.
                    if(w_pcmu062_img.getDrawable() == null){
                        Toast.makeText(this, "이미지를 선택(촬영)하지 않았습니다.", Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch(Exception e){
                    Toast.makeText(this, "필수입력항목 체크 로직 에러\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }

                // If a user with saved authority exists, the login popup is skipped and the flow
                // goes straight to the authority check. Otherwise the popup asks for credentials
                // first.
                if(HasAuthAddIMGTECH()){
                    Message message = new Message();

                    message.what = HANDLER_FLAG_CHK_AUTH_ADD_IMGTECH;  //SAVEWORK = 1
                    // Boxed as an Integer, because the CHK_AUTH handler unboxes msg.obj as
                    // (Integer).
                    message.obj = SAVEWORK;

                    mHandler.sendMessage(message);

                } else {
                    showPopupQ3iLogin(SAVEWORK);
                }

                break;
        }
    }

    /**
     * On a worker thread, checks whether the user holds authority code '02' for program w_bimu090
     * in sypgm03t. It posts ADD_IMGTECH (only for SAVEWORK) or NOT_AUTH_ADD_IMGTECH. On an SQL or
     * driver failure, it only prints the stack trace and posts nothing.
     */
    private void ChkAuthAddIMGTECH(final int workflag, final String _id) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                final String URL = "jdbc:jtds:sqlserver://" + DefineEx.SERVER_URL;
                final String ID = DefineEx.USER_NAME;
                final String PASS = DefineEx.PASSWORD;

                final ResultSet rs;
                try {
                    Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();

                    Connection con;
                    String sql = null;
                    try {
                        // The connection URL is jtds plus the server and database names from
                        // DefineEx. The password comes from DefineEx.PASSWORD after
                        // Encryption.decode.
                        con = DriverManager.getConnection(URL + DefineEx.DB_NAME, ID, Encryption.decode(PASS));

                        Log.i("MSSQL", "Success Connecting server");

                        String pgm_id = "w_bimu090";

                        // The user id is bound as a parameter. The program id is built into the
                        // SQL text.
                        sql = "select * from sypgm03t where userid = ? and pgmid = '" + pgm_id + "' and authority = '02' ";

                        rs = getResultSet(con, sql, _id);

                        DataTable chkMyAuthDt = CM.GetDataTable(rs);

                        // Any returned row counts as having authority. A null table or zero rows
                        // both count as no authority.
                        if (chkMyAuthDt != null && chkMyAuthDt.getRowSize() > 0) {

                            if (workflag == SAVEWORK) {
                                mHandler.sendEmptyMessage(HANDLER_FLAG_ADD_IMGTECH);
                            }

                            con.close();

                            return;

                        } else {
                            mHandler.sendEmptyMessage(HANDLER_FLAG_NOT_AUTH_ADD_IMGTECH);
                            con.close();

                            return;
                        }

                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Shows a full-screen login popup over the root layout, prefilled with the last saved user id.
     * Pressing OK checks the credentials and then carries workPrc on to the authority check.
     */
    private void showPopupQ3iLogin(final int workPrc) {
        SharedPreferences prf = getSharedPreferences(this);
        // An empty string means no one has logged in yet, so the ID field starts blank.
        final String user_id = prf.getString("POP_USER_ID", "");

        View popUpLayout = View.inflate(this, R.layout.q3i_pop_login_popup, null);

        // The last argument makes the popup focusable, so its EditTexts can receive keyboard
        // input.
        final PopupWindow pw = new PopupWindow(popUpLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);

        final ImageButton q3i_pop_login_popup_close_btn = (ImageButton) popUpLayout.findViewById(R.id.q3i_pop_login_popup_close_btn);

        q3i_pop_login_popup_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });

        final EditText q3i_pop_login_popup_id_editText =(EditText) popUpLayout.findViewById(R.id.q3i_pop_login_popup_id_editText);
        q3i_pop_login_popup_id_editText.setText(user_id);

        final EditText q3i_pop_login_popup_pw_editText =(EditText) popUpLayout.findViewById(R.id.q3i_pop_login_popup_pw_editText);
        Button q3i_pop_login_popup_ok_btn = (Button) popUpLayout.findViewById(R.id.q3i_pop_login_popup_ok_btn);

        q3i_pop_login_popup_ok_btn.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {

                try{
                    //region 데이터 유효성 체크
                    String id = q3i_pop_login_popup_id_editText.getText().toString().trim();
                    String pwd = q3i_pop_login_popup_pw_editText.getText().toString().trim();

                    // The ID and password are trimmed before these empty checks, so input made
                    // only of spaces is rejected here.
                    if(id.isEmpty()){
                        Toast.makeText(w_pcmu062_activity.this, "사용자 ID를 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
                        return;
                    }

                    if(pwd.isEmpty()){
                        Toast.makeText(w_pcmu062_activity.this, "사용자 비밀번호를 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    //endregion

                    if (DefineEx.MAINT_LOGIN && id.toLowerCase().equals("cyber")) {
                        // When the maintenance login is enabled, this ID is checked against a
                        // value built from the current month, not against the server.
                        Calendar cal = Calendar.getInstance();

                        // Calendar.MONTH is zero-based, so 1 is added.
                        int month = cal.get(Calendar.MONTH) + 1;

                        String spwd = "cyber" + String.format("%02d", month) + "1";

                        if (!pwd.equals(spwd)) {
                            mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_LOGIN);
                            return;
                        }

                        UserIdAndWorkFlag idAndWorkFlag = new UserIdAndWorkFlag();

                        idAndWorkFlag.setUserid(id);
                        idAndWorkFlag.setWorkflag(workPrc);

                        Message message = new Message();

                        message.what = HANDLER_FLAG_LOGIN_SUCCESS;
                        message.obj = idAndWorkFlag;

                        // Takes the same delayed LOGIN_SUCCESS path as a server login, so both
                        // kinds of login continue through the same handler case.
                        mHandler.sendMessageDelayed(message, 500);
                    } else {
                        AES256Cipher aes256 = AES256Cipher.getInstance();

                        // The password is sent AES-encoded, so usp_user_login must compare it
                        // against the same encoding.
                        String epwd = aes256.AES_Encode(pwd);

                        ChkUserLogin(workPrc, id, epwd);
                    }

                    // The popup closes right after the request starts. The login result comes back
                    // later as a toast or as the next handler step.
                    pw.dismiss();
                } catch(Exception e){
                    Toast.makeText(w_pcmu062_activity.this, "ERROR\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                    pw.dismiss();

                    return;
                }
            }

//            region usp_user_login
            private void ChkUserLogin(final int workflag, final String _id, final String _pw) {
                // On a worker thread, runs usp_user_login with the id and encoded password. Any
                // row in the result is a successful login and posts LOGIN_SUCCESS. An empty result
                // posts FAILED_LOGIN. An SQL or driver error posts nothing.
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        final String URL = "jdbc:jtds:sqlserver://" + DefineEx.SERVER_URL;
                        final String ID = DefineEx.USER_NAME;
                        final String PASS = DefineEx.PASSWORD;

                        final ResultSet rs;

                        try {
                            Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();

                            Connection con;
                            String sql = null;
                            try {
                                con = DriverManager.getConnection(URL + DefineEx.DB_NAME, ID, Encryption.decode(PASS));

                                Log.i("MSSQL", "Success Connecting server");

                                sql = "exec usp_user_login ?, ? ";

                                rs = getResultSet(con, sql, _id, _pw);

                                DataTable chkUserIdPwdDt = CM.GetDataTable(rs);

                                if (chkUserIdPwdDt != null && chkUserIdPwdDt.getRowSize() > 0) {
                                    //사용자 인증 성공
                                    UserIdAndWorkFlag idAndWorkFlag = new UserIdAndWorkFlag();

                                    idAndWorkFlag.setUserid(_id);
                                    idAndWorkFlag.setWorkflag(workflag);

                                    Message message = new Message();

                                    message.what = HANDLER_FLAG_LOGIN_SUCCESS;
                                    message.obj = idAndWorkFlag;

                                    // The user id and work flag travel together in msg.obj, so the
                                    // handler can save the id and then continue the original work.
                                    mHandler.sendMessageDelayed(message, 500);

                                    con.close();

                                    return;
                                } else {
                                    mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_LOGIN);

                                    con.close();

                                    return;
                                }

                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
//            endregion
        });

        // The popup is centred over the root layout, which initControls binds before any click can
        // reach this method.
        pw.showAtLocation(w_pcmu062_root_layout, Gravity.CENTER, 0, 0);
    }

    /**
     * Both conditions must hold: HAS_AUTH_ADD_IMGTECH must be true and POP_USER_ID must be
     * non-empty. With the flag set but no id saved, this returns false and the login popup
     * appears.
     */
    private boolean HasAuthAddIMGTECH() { // 등록 권한이 있는지 사용자 로그인을 체크, 로그인 정보가 변할때마다 호출되면 좋을듯
        //디바이스의 사용자 id
        SharedPreferences prf = getSharedPreferences(this);

        boolean has_auth_add = prf.getBoolean("HAS_AUTH_ADD_IMGTECH", false);
        String user_id = prf.getString("POP_USER_ID", "");

        return has_auth_add ? !user_id.isEmpty() : false;
    }

    private SharedPreferences getSharedPreferences(Context pContext) { //Q-3i 팝업 관련 쉐어드 프리퍼런스
        // Ignores pContext and always opens the activity's private "Q-3i POP" file, so every
        // caller reads and writes the same keys.
        return getSharedPreferences("Q-3i POP", Activity.MODE_PRIVATE);
    }

    /**
     * Carries the user id and work flag together in one Message.obj from the login step to the
     * LOGIN_SUCCESS handler.
     */
    private class UserIdAndWorkFlag { //핸들러 메시지로 사용자 id와 작업 구분을 넘기기 위한 임시용 클래스
        private String userid;
        private int workflag;

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public int getWorkflag() {
            return workflag;
        }

        public void setWorkflag(int workflag) {
            this.workflag = workflag;
        }
    }
    //endregion
    //region 카메라 - 갤러리 호출
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result returns early for both request codes. Any other result code is
        // treated as success.
        switch (requestCode) {
            case CAMERA_CODE:
                if (resultCode == Activity.RESULT_CANCELED) {
                    return;
                } else {
                    // A null path means the capture file was never created. Clearing the path
                    // afterwards stops a later result from reloading the same file.
                    if (mCurrentPhotoPath != null) {
                        setPic();
                        galleryAddPic();
                        mCurrentPhotoPath = null;
                    }
                }
                break;
            case GALLERY_CODE:
                if (resultCode == Activity.RESULT_CANCELED) {
                    return;
                } else {
                    // Reads the EXIF data through the real file path but decodes the pixels from
                    // the content stream, so both must point to the same image.
                    if (data != null) {
                        InputStream is = null;

                        Uri selectedImageUri = data.getData();

                        try {
                            is = getContentResolver().openInputStream(data.getData());

                            // Resolves the file path so its EXIF data can be read and its file
                            // name taken for the upload.
                            String imagePath = ImageUtil.getImageRealPathFromURI(mContext.getContentResolver(), selectedImageUri);

                            ExifInterface exif = new ExifInterface(imagePath);
                            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                            // Turns the EXIF orientation tag into a rotation angle, so the bitmap
                            // is turned upright before display.
                            int exifDegree = ImageUtil.exifOrientationToDegrees(exifOrientation);

                            Bitmap image = BitmapFactory.decodeStream(is);
                            Bitmap rotaBitmap = ImageUtil.rotate(image, exifDegree);

                            // Scales the image to 30% per side. For example, 4000x3000 becomes
                            // 1200x900, with the int cast truncating any fraction.
                            int scaleWidth = (int) (rotaBitmap.getWidth() * 0.3);
                            int scaleHeight = (int) (rotaBitmap.getHeight() * 0.3);

                            Bitmap scaledBitmap = Bitmap.createScaledBitmap(rotaBitmap, scaleWidth, scaleHeight, true);

                            w_pcmu062_img.setImageBitmap(scaledBitmap);

                            // This is the decoded bitmap's memory size, not the JPEG length. At 4
                            // bytes per ARGB_8888 pixel, 1200x900 gives 4,320,000.
                            fileSize = scaledBitmap.getByteCount();

                            // Keeps the text after the last slash, so /x/y/IMG_1.jpg gives
                            // IMG_1.jpg.
                            fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1);

                            ByteArrayOutputStream baos = new ByteArrayOutputStream();

                            // Quality 100 gives the largest JPEG output. The resulting bytes
                            // become the Base64 text that ImageInsert uploads.
                            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                            sendBmpStr = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

                        } catch (Exception e) {
                            Toast.makeText(this, "이미지를 불러오지 못했습니다.", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
        }
    }

    //endregion
    //region 컨트롤 초기화
    private void initControls() {
        //LinearLayout,TextView,Button 등의 레이아웃 변수를 초기화...
        w_pcmu062_root_layout = (LinearLayout) findViewById(R.id.w_pcmu062_root_layout);

        // Every view is looked up again and its listener set again on each call, because
        // onConfigurationChanged calls this method too.
        w_pcmu062_title = (TextView) findViewById(R.id.w_pcmu062_title);
        w_pcmu062_go_home_btn = (Button) findViewById(R.id.w_pcmu062_go_home_btn);
        w_pcmu062_go_home_btn.setOnClickListener(this);

        w_pcmu062_img = (PhotoView) findViewById(R.id.w_pcmu062_img);
        w_pcmu062_camera_btn = (Button) findViewById(R.id.w_pcmu062_camera_btn);
        w_pcmu062_camera_btn.setOnClickListener(this);
        w_pcmu062_gallery_btn = (Button) findViewById(R.id.w_pcmu062_galley_btn);
        w_pcmu062_gallery_btn.setOnClickListener(this);
        w_pcmu062_save_btn = (Button) findViewById(R.id.w_pcmu062_save_btn);
        w_pcmu062_save_btn.setOnClickListener(this);

        w_pcmu062_progress_bar_circle = (ProgressBar) findViewById(R.id.w_pcmu062_progress_bar_circle);
        w_pcmu062_progress_bar_circle.setVisibility(View.INVISIBLE);

        w_pcmu062_status_msg_bar = (TextView) findViewById(R.id.w_pcmu062_status_msg_bar);
        w_pcmu062_status_msg_bar.setText(getResources().getString(R.string.w_pcmu062_status_msg_bar));
        w_pcmu062_status_msg_bar.setSelected(true);

        // The dimension values are used as pixel sizes. When the orientation is neither portrait
        // nor landscape, the previous sizes stay.
        if (CUR_DSP_ORIENTATION == Configuration.ORIENTATION_PORTRAIT) {
            FONT_SIZE_TITLE = (int)getResources().getDimension(R.dimen._14px_width);
            FONT_SIZE_DEFAULT = (int)getResources().getDimension(R.dimen._10px_width);
            FONT_SIZE_DETAIL = (int)getResources().getDimension(R.dimen._8px_width);
        } else if(CUR_DSP_ORIENTATION == Configuration.ORIENTATION_LANDSCAPE) {
            FONT_SIZE_TITLE = (int)getResources().getDimension(R.dimen._20px_width);
            FONT_SIZE_DEFAULT = (int)getResources().getDimension(R.dimen._18px_width);
            FONT_SIZE_DETAIL = (int)getResources().getDimension(R.dimen._14px_width);
        }

        // COMPLEX_UNIT_PX matches the pixel sizes that getDimension returns.
        w_pcmu062_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TITLE);
    }
    //endregion

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread and moves the save flow forward. LOGIN_SUCCESS saves the id,
            // CHK_AUTH checks authority, ADD_IMGTECH records it, SHOW_POPUP starts the upload, and
            // the IU codes report the upload's result.
            switch (msg.what) {
                case HANDLER_FLAG_FAILED_LOGIN:
                    Toast.makeText(w_pcmu062_activity.this, "사용자 비밀번호가 틀렸습니다.", Toast.LENGTH_LONG).show();
                    break;
                case HANDLER_FLAG_LOGIN_SUCCESS:
                    // Only LOGIN_SUCCESS messages carry a UserIdAndWorkFlag, so this cast depends
                    // on the senders of that flag.
                    UserIdAndWorkFlag idAndWorkFlag = (UserIdAndWorkFlag)msg.obj;
                    String user_id = idAndWorkFlag.getUserid();

                    SharedPreferences.Editor prfEdt = getSharedPreferences(w_pcmu062_activity.this).edit();

                    prfEdt.putString("POP_USER_ID", user_id);
                    // commit writes synchronously, so POP_USER_ID is saved before CHK_AUTH reads
                    // it.
                    prfEdt.commit();

                    Message m = new Message();

                    m.what = HANDLER_FLAG_CHK_AUTH_ADD_IMGTECH;
                    m.obj = idAndWorkFlag.getWorkflag();

                    mHandler.sendMessage(m);

                    break;
                case HANDLER_FLAG_CHK_AUTH_ADD_IMGTECH:
                    // Every sender of CHK_AUTH must put a boxed Integer work flag in obj.
                    int workflag = (Integer)msg.obj;

                    SharedPreferences prf = getSharedPreferences(w_pcmu062_activity.this);

                    String uid = prf.getString("POP_USER_ID", "");

                    // The maintenance ID gets authority without a database check when the
                    // maintenance login is enabled.
                    if(DefineEx.MAINT_LOGIN && uid.toLowerCase().equals("cyber")){
                        if (workflag == SAVEWORK) {
                            mHandler.sendEmptyMessage(HANDLER_FLAG_ADD_IMGTECH);
                        }
                        break;
                    }

                    // The id checked is the one in preferences, which is the last one saved by
                    // LOGIN_SUCCESS.
                    w_pcmu062_activity.this.ChkAuthAddIMGTECH(workflag, uid);
                    break;
                case HANDLER_FLAG_ADD_IMGTECH:
                    // Records the authority, so later saves skip the login popup through
                    // HasAuthAddIMGTECH.
                    SharedPreferences.Editor prfEdt2 = getSharedPreferences(w_pcmu062_activity.this).edit();

                    prfEdt2.putBoolean("HAS_AUTH_ADD_IMGTECH", true);
                    prfEdt2.commit();

                    // Goes through the queue again instead of calling ImageInsert directly.
                    mHandler.sendEmptyMessage(HANDLER_FLAG_SHOW_POPUP_IMGTECH);
                    break;
                case HANDLER_FLAG_NOT_AUTH_ADD_IMGTECH:
                    Toast.makeText(w_pcmu062_activity.this, "생산계획서등록 권한이 없습니다.\n관리자에게 문의하세요." ,Toast.LENGTH_LONG).show();
                    break;
                case HANDLER_FLAG_SHOW_POPUP_IMGTECH:
                    ImageInsert();
                    break;
                case HANDLER_FLAG_IU_SUCCESS_IMGTECH:
                    // After a successful insert, the image and the payload fields are cleared, so
                    // the next save first needs a new picture.
                    Toast.makeText(w_pcmu062_activity.this, "생산계획서가 등록되었습니다.", Toast.LENGTH_LONG).show();

                    if(w_pcmu062_progress_bar_circle != null)  w_pcmu062_progress_bar_circle.setVisibility(View.INVISIBLE);

                    w_pcmu062_img.setImageDrawable(null);
                    fileName = null;
                    fileSize = null;
                    sendBmpStr = null;
                    break;
                case HANDLER_FLAG_IU_FAILED_IMGTECH:
                    Toast.makeText(w_pcmu062_activity.this, "생산계획서등록에 실패하였습니다.\n잠시 후 다시 등록해주세요.", Toast.LENGTH_LONG).show();
                    // A failed insert keeps the current image and payload, so the user can retry
                    // the save.
                    if(w_pcmu062_progress_bar_circle != null)  w_pcmu062_progress_bar_circle.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };

    /**
     * Shows the progress spinner, then runs the insert on a worker thread. The thread posts
     * IU_SUCCESS or IU_FAILED, and both of those handler cases hide the spinner again.
     */
    private void ImageInsert() {
        if(w_pcmu062_progress_bar_circle != null)  w_pcmu062_progress_bar_circle.setVisibility(View.VISIBLE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    final String URL = "jdbc:jtds:sqlserver://" + DefineEx.SERVER_URL;
                    final String ID = DefineEx.USER_NAME;
                    final String PASS = DefineEx.PASSWORD;

                    try {
                        Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();

                        try {
                            SharedPreferences prf = getSharedPreferences(w_pcmu062_activity.this);

                            String uid = prf.getString("POP_USER_ID", "");

                            Connection con = DriverManager.getConnection(URL + DefineEx.DB_NAME, ID, Encryption.decode(PASS));

                            Log.i("MSSQL", "Success Connecting server");

                            // The first argument '2' is fixed in the SQL text. The four parameters
                            // are the file name, size, Base64 image and user id.
                            String sql = "EXEC usp_pcmu020_iu08 '2',?,?,?,?";

                            PreparedStatement pstmt = null;

                            // Auto-commit is off, so the insert can be committed or rolled back as
                            // one unit.
                            con.setAutoCommit(false);

                            pstmt = con.prepareStatement(sql);

                            try {
                                // The fields are read on this worker thread when it runs. They are
                                // not captured when the save button is pressed.
                                pstmt.setString(1, String.valueOf(fileName));
                                pstmt.setString(2, String.valueOf(fileSize));
                                pstmt.setString(3, String.valueOf(sendBmpStr));
                                pstmt.setString(4, uid);

                                pstmt.executeUpdate();
                                con.commit();

                                mHandler.sendEmptyMessage(HANDLER_FLAG_IU_SUCCESS_IMGTECH);
                            } catch (SQLException e) {
                                e.printStackTrace();

                                // The rollback runs before the failure message is posted. If the
                                // rollback itself throws, the outer catch posts IU_FAILED.
                                con.rollback();

                                mHandler.sendEmptyMessage(HANDLER_FLAG_IU_FAILED_IMGTECH);
                            } finally {
                                // The statement and connection are closed on both the success and
                                // the failure path.
                                if(pstmt != null)
                                    pstmt.close();
                                if(con != null)
                                    con.close();
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();

                            mHandler.sendEmptyMessage(HANDLER_FLAG_IU_FAILED_IMGTECH);
                        }
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(HANDLER_FLAG_IU_FAILED_IMGTECH);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(HANDLER_FLAG_IU_FAILED_IMGTECH);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(HANDLER_FLAG_IU_FAILED_IMGTECH);
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
            }

        }).start();
    }

    //공통 메서드 region
    // sql의 ? 자리에 params를 순서대로 바인딩하여 조회
    private ResultSet getResultSet(Connection con, String sql, String... params){
        // Returns null without a connection. An SQLException also leaves rs as null, so callers
        // get null in both cases.
        if(con == null)
            return null;

        PreparedStatement stmt = null;
        ResultSet rs = null;

        try{
            stmt = con.prepareStatement(sql);
            // JDBC parameter indexes start at 1, so params[0] binds the first '?' placeholder.
            for (int i = 0; i < params.length; i++) {
                stmt.setString(i + 1, params[i]);
            }
            rs = stmt.executeQuery();
        }catch(SQLException e){
            e.printStackTrace();
        }

        // The statement stays open while the caller reads the ResultSet.
        return rs;
    }

    /**
     * Creates the capture file and records its path in mCurrentPhotoPath, which the camera branch
     * of onClick sets again.
     */
    private File setUpPhotoFile() throws IOException {
        File f = createImageFile();
        mCurrentPhotoPath = f.getAbsolutePath();
        return f;
    }

    private File createImageFile() throws IOException{
        // createTempFile adds a unique number after the prefix. The full name is IMG_, a
        // yyyyMMdd_HHmmss timestamp, an underscore, that number, then .jpg.
        String timeStamp =new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";

        File albumF = getAlbumDir();
        // A null album directory makes createTempFile use the system temporary directory.
        return File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, albumF);
    }

    private File getAlbumDir() {
        File storageDir = null;

        // Returns null when storage is not mounted or the "Camera" directory cannot be created.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storageDir = mAlbumStorageDirFactory.getAlbumStorageDir("Camera");

            if (storageDir != null) {
                // mkdirs returns false when the directory already exists, so exists is checked
                // before the call is treated as a failure.
                if (! storageDir.mkdirs()) {
                    if (! storageDir.exists()){
                        android.util.Log.d("Camera", "failed to create directory");
                        return null;
                    }
                }
            }

        } else {
            android.util.Log.v(getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
        }

        return storageDir;
    }

    /**
     * Decodes the captured file at a reduced size, rotates it by EXIF, displays it, and fills the
     * upload payload fields. Any exception is swallowed, which leaves the previous image and
     * payload in place.
     */
    private void setPic() {
        // Get the dimensions of the View
        try {
            int targetW = w_pcmu062_img.getWidth();
            int targetH = w_pcmu062_img.getHeight();

            // Get the dimensions of the bitmap
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // This first pass reads only the image bounds and allocates no pixels.
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);

            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;

            // Determine how much to scale down the imageFile
            int scaleFactor = 1;
            // If the view has not been laid out, it has zero size, and the photo is decoded at
            // full size.
            if ((targetW > 0) && (targetH > 0)) {
                // Integer division picks the smaller whole ratio. For a 4032x3024 photo in a
                // 1080x1200 view, min(3, 2) = 2, so the decode comes out at about 2016x1512.
                scaleFactor = Math.min(photoW / targetW, photoH / targetH);
            }

            bmOptions.inJustDecodeBounds = false;
            bmOptions.inSampleSize = scaleFactor;
            // inPurgeable is set along with the sample size. The decode runs with these options.
            bmOptions.inPurgeable = true;

            Bitmap rotateimage = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);

            //camera exif 값에 따른 이미지 회전.
            ExifInterface ei = new ExifInterface(mCurrentPhotoPath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION
                    ,ExifInterface.ORIENTATION_NORMAL);
            // Rotation happens after decoding, so the displayed and uploaded bitmap matches the
            // EXIF orientation.
            rotateimage = ImageUtil.rotate(rotateimage, ImageUtil.exifOrientationToDegrees(orientation));

            w_pcmu062_img.setImageBitmap(rotateimage);
            w_pcmu062_img.setVisibility(View.VISIBLE);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            rotateimage.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            sendBmpStr = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            // As in the gallery path, the size is the bitmap's memory byte count, not the JPEG
            // length.
            fileSize = rotateimage.getByteCount();
            fileName = mCurrentPhotoPath.substring(mCurrentPhotoPath.lastIndexOf("/") + 1);

        } catch (Exception e) {
        }
    }

    /**
     * Broadcasts a media scan for the captured file so it appears in the gallery. It must run
     * while mCurrentPhotoPath still holds the path.
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        File f = new File(mCurrentPhotoPath);

        // Uses the same FileProvider authority as the camera intent to build a content URI for the
        // scan.
        Uri uri = FileProvider.getUriForFile(this, "com.talmerel.q_3i.fileprovider", f);

        mediaScanIntent.setData(uri);

        this.sendBroadcast(mediaScanIntent);
    }
    //endregion
}
