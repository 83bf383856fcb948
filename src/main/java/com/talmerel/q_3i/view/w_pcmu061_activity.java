/*
 * Registers an image against an item: the user picks a machine code from a spinner filled through
 * DBConnection, picks an item code from a popup filled by a stored procedure over jTDS, then takes
 * a photo or picks one from the gallery. The image is rotated by its EXIF tag, shown in the
 * PhotoView and kept as a base64 JPEG string with a file name and size in fields that ImageInsert
 * later reads. Saving checks the required inputs, then authority (a cached preference flag,
 * otherwise a login popup), then a server check of program authority, and finally inserts the
 * record in a transaction. Worker threads do all SQL and report back through mHandler message
 * codes, which run the next step on the main thread.
 */
package com.talmerel.q_3i.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talmerel.core.db.DBConnection;
import com.talmerel.core.system.CM;
import com.talmerel.core.system.codenm_adpater;
import com.talmerel.core.system.dtoBiitm;
import com.talmerel.core.system.dtoCode;
import com.talmerel.q_3i.DefineEx;
import com.talmerel.q_3i.R;
import com.talmerel.q_3i.adapter.BiitmListAdapter;
import com.talmerel.q_3i.util.AES256Cipher;
import com.talmerel.q_3i.util.AlbumStorageDirFactory;
import com.talmerel.q_3i.util.BaseAlbumDirFactory;
import com.talmerel.q_3i.util.Encryption;
import com.talmerel.q_3i.util.FroyoAlbumDirFactory;
import com.talmerel.q_3i.util.ImageUtil;
import com.talmerel.q_3i.util.Log;
import com.talmerel.q_3i.util.Utils;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Listens for clicks on the home, camera, gallery and save buttons through one onClick that
 * switches on the view ID, and for machine spinner selections through onItemSelected.
 */
public class w_pcmu061_activity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener{

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * the camera result from the gallery result.
	 */
	private static final int CAMERA_CODE = 1;
	private static final int GALLERY_CODE = 2;

	/**
	 * Prefix and suffix given to File.createTempFile, which puts random digits between them, e.g.
	 * IMG_<yyyyMMdd_HHmmss>_<digits>.jpg.
	 */
	private static final String JPEG_FILE_PREFIX = "IMG_";
	private static final String JPEG_FILE_SUFFIX = ".jpg";

	/**
	 * Set to this activity in onCreate; onActivityResult uses it to reach the content resolver for
	 * the gallery image path.
	 */
	private Context mContext = null;


	private LinearLayout w_pcmu061_root_layout = null;
	private TextView w_pcmu061_title = null;
	private EditText w_pcmu061_edit_itemcd = null;
	private TextView w_pcmu061_itemdesc_txt = null;
	private EditText w_pcmu061_remark = null;
	/**
	 * Holds the chosen image; save is refused while its drawable is null, and a successful insert
	 * clears it, so each save needs a new image.
	 */
	public PhotoView w_pcmu061_img;

	private Button w_pcmu061_camera_btn = null;
	private Button w_pcmu061_gallery_btn = null;
	private Button w_pcmu061_save_btn = null;
	private Button w_pcmu061_go_home_btn = null;

	private Spinner w_pcmu061_mchcd_spinner = null;

	/**
	 * Replaced by a new DBConnection on every getMchList call; its result comes back through
	 * setMchList.
	 */
	private DBConnection dbConnection = null;

	//database 연결 중 재실행(서버 재 접속 불필요)
	public boolean is_db_connecting = false;




	private ProgressBar w_pcmu061_progress_bar_circle = null;
	private TextView w_pcmu061_status_msg_bar = null;


	/**
	 * Values of Message.what handled by mHandler; worker threads and click handlers send these to
	 * move the login, authority and insert steps forward on the main thread.
	 */
	private static final int HANDLER_FLAG_FAILED_LOGIN = 0;
	private static final int HANDLER_FLAG_LOGIN_SUCCESS = 1;
	private static final int HANDLER_FLAG_CHK_AUTH_ADD_MCCON = 2;
	private static final int HANDLER_FLAG_ADD_MCCON = 3;
	private static final int HANDLER_FLAG_NOT_AUTH_ADD_MCCON = 4;
	private static final int HANDLER_FLAG_SHOW_POPUP_MCCON = 5;
	private static final int HANDLER_FLAG_IU_SUCCESS_MPMCL = 6;
	private static final int HANDLER_FLAG_IU_FAILED_MPMCL = 7;
	/**
	 * Work flag carried in Message.obj or UserIdAndWorkFlag rather than in Message.what, so
	 * sharing the value 1 with HANDLER_FLAG_LOGIN_SUCCESS causes no clash.
	 */
	private static final int SAVEWORK = 1;



	/**
	 * Replaced on the main thread after every item query; a failed query or one with no rows
	 * leaves it as the empty list created for that query. The popup adapter and the OK button both
	 * read it.
	 */
	private ArrayList<dtoBiitm> BIITM_LIST = null;
	/**
	 * Row picked in the item popup, -1 for none; reset on every new query so an index always
	 * points into the list currently shown.
	 */
	private int biitm_popup_selected_idx = -1;
	/**
	 * Tab of the item popup, 1 or 2, passed to getBiitmList as the query mode.
	 */
	private int biitm_popup_selected_tab = 1;
	/**
	 * Created anew each time the item popup is built; query callbacks push the latest BIITM_LIST
	 * into it.
	 */
	private BiitmListAdapter m_Adapter = null;

	//디바이스 가로/세로 화면 처리
	private int CUR_DSP_ORIENTATION = 0;	//현재 디바이스 화면 방향(default : unknown:0, vertical:1, horizontal:2)

	//화면 별 텍스트 크기 설정 관련 변수
	private int FONT_SIZE_TITLE = 12;
	private int FONT_SIZE_TEMPER = 10;
	private int FONT_SIZE_DEFAULT = 10;
	private int FONT_SIZE_DETAIL = 8;

	//DB server 접속 관련 변수
	public String SEARCH_OPTION_MCH_CODE_FLAG = null;
	private int selected_mchcd_spinner_idx_pos = 0;


	/**
	 * Absolute path of the file the camera writes to; saved in onSaveInstanceState, restored in
	 * onCreate and set to null once the camera result has been handled.
	 */
	private String mCurrentPhotoPath;
	/**
	 * Chosen by SDK level in onCreate and used by getAlbumDir to locate the camera folder.
	 */
	private AlbumStorageDirFactory mAlbumStorageDirFactory = null;


    /**
     * Root of the inflated content view, kept after the shared font has been applied to it.
     */
    private ViewGroup group = null;

	/**
	 * Base64 text of the current image as a quality-100 JPEG, written by setPic or the gallery
	 * branch and sent by ImageInsert.
	 */
	private String sendBmpStr = null;
	/**
	 * Text after the last slash of the image path, sent with the image.
	 */
	private String fileName;
	/**
	 * In-memory byte count of the bitmap, not the JPEG length; for a 1000×750 ARGB_8888 bitmap
	 * that is 1000×750×4 = 3,000,000.
	 */
	private Integer fileSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Stored before super.onCreate so mContext is set before any later callback can need it.
		mContext = this;
		super.onCreate(savedInstanceState);
		// Goes through the overridden setContentView below, which applies the shared typeface
		// before the view is attached.
		setContentView(R.layout.w_pcmu061_activity);

		// Keeps the screen on while this screen is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		{
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

			//가로 모드
			if(displayMetrics.widthPixels >= displayMetrics.heightPixels) {
				CUR_DSP_ORIENTATION = Configuration.ORIENTATION_LANDSCAPE;
			}
			else {
				CUR_DSP_ORIENTATION = Configuration.ORIENTATION_PORTRAIT;
			}

			// Binds the views and starts the first machine list query; this must come after
			// setContentView so findViewById can find the views.
			initControls();
		}

		// The factory has to be set before the camera button is used, because getAlbumDir calls
		// it.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
			mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
		} else {
			mAlbumStorageDirFactory = new BaseAlbumDirFactory();
		}

		//카메라 앱이 열린 사이 앱이 종료되었다가 다시 만들어진 경우 촬영 파일 경로를 이어받음
		if(savedInstanceState != null) mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate; without it a recreated activity would lose the photo
		// path and skip setPic.
		outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
	}


	// 권한 요청 결과 처리
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 1052 is recognized; any other code falls through with no action.
		switch (requestCode) {
			case 1052:
				// request할때 요청한 코드와 맞아야함. requestCode = "1052"
				if (grantResults.length > 0 &&
						grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					int secondResult = grantResults[1];
				}
				return;
		}
	}

	@Override
    public void setContentView(int layoutResourceID) {
        // Inflates the layout here instead of by ID so DefineEx.setTypeface can walk the whole
        // view tree and set the shared font before the view is attached.
        Typeface font = DefineEx.font;
        View view = LayoutInflater.from(this).inflate(layoutResourceID, null);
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
		// Fills the options menu from menu_option; its home and info items are handled in
		// onOptionsItemSelected.
		inflater.inflate(R.menu.menu_option, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.menu_go_home:
				// Closes this screen and returns to whatever activity started it.
				this.finish();
				break;
			case R.id.menu_info:
				// Shows the installed version name in a toast; if the package lookup fails the
				// exception is ignored and nothing is shown.
				try {
					PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
					String version_msg = "현재 버전은 ver" + pi.versionName + "입니다.";
					Toast.makeText(this, version_msg, Toast.LENGTH_LONG).show();
				} catch (PackageManager.NameNotFoundException e) {}
				break;
			default:
				break;
		}
		// Returns the superclass result even for handled items, after the item's action has
		// already run.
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
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);

		//디비 접속 중 화면 전환으로 인한 ConfigChange() 처리
		if (this.is_db_connecting == false) {
			ConfigChange();
		}
	}
	private void ConfigChange() {
		initControls();
	}

	/**
	 * Every call ends with getMchList, so each call, including one from a configuration change,
	 * queries the machine list again.
	 */
	private void initControls() {
		w_pcmu061_root_layout = (LinearLayout) findViewById(R.id.w_pcmu061_root_layout);
		w_pcmu061_title = (TextView) findViewById(R.id.w_pcmu061_title);
		w_pcmu061_mchcd_spinner = (Spinner) findViewById(R.id.w_pcmu061_mchcd_spinner);
		w_pcmu061_go_home_btn = (Button) findViewById(R.id.w_pcmu061_go_home_btn);
		w_pcmu061_go_home_btn.setOnClickListener(this);
		w_pcmu061_edit_itemcd = (EditText) findViewById(R.id.w_pcmu061_edit_itemcd);
		// Returns true for every touch, so the item code field never handles touches itself;
		// ACTION_DOWN opens the item popup instead, which means the field is filled only from the
		// popup.
		w_pcmu061_edit_itemcd.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ItemcdSelectPopup();
				}
				return true;
			}
		});
		w_pcmu061_itemdesc_txt = (TextView) findViewById(R.id.w_pcmu061_itemdesc_txt);
		w_pcmu061_remark = (EditText) findViewById(R.id.w_pcmu061_remark);
		w_pcmu061_img = (PhotoView) findViewById(R.id.w_pcmu061_img);
		w_pcmu061_camera_btn = (Button) findViewById(R.id.w_pcmu061_camera_btn);
		w_pcmu061_camera_btn.setOnClickListener(this);
		w_pcmu061_gallery_btn = (Button) findViewById(R.id.w_pcmu061_galley_btn);
		w_pcmu061_gallery_btn.setOnClickListener(this);
		w_pcmu061_save_btn = (Button) findViewById(R.id.w_pcmu061_save_btn);
		w_pcmu061_save_btn.setOnClickListener(this);
		w_pcmu061_progress_bar_circle = (ProgressBar) findViewById(R.id.w_pcmu061_progress_bar_circle);
		// Hidden until getMchList or ImageInsert shows it; setMchList and the insert result
		// messages hide it again.
		w_pcmu061_progress_bar_circle.setVisibility(View.INVISIBLE);
		w_pcmu061_status_msg_bar = (TextView) findViewById(R.id.w_pcmu061_status_msg_bar);
		w_pcmu061_status_msg_bar.setText(getResources().getString(R.string.w_pcmu061_status_msg_bar));
		w_pcmu061_status_msg_bar.setSelected(true);	//글자 흐르는 효과


		//동적 글자 크기 변환 처리(Layout 방향 조건에 따른)(dimens 참고)
		if(this.CUR_DSP_ORIENTATION == Configuration.ORIENTATION_PORTRAIT) {
			FONT_SIZE_TITLE = (int) (this.getResources().getDimension(R.dimen._14px_width));
			FONT_SIZE_DEFAULT = (int) (this.getResources().getDimension(R.dimen._10px_width));
			FONT_SIZE_DETAIL = (int) (this.getResources().getDimension(R.dimen._8px_width));
		}
		else if(this.CUR_DSP_ORIENTATION == Configuration.ORIENTATION_LANDSCAPE){
			FONT_SIZE_TITLE = (int) (this.getResources().getDimension(R.dimen._20px_width));
			FONT_SIZE_DEFAULT = (int) (this.getResources().getDimension(R.dimen._18px_width));
			FONT_SIZE_DETAIL = (int) (this.getResources().getDimension(R.dimen._14px_width));
		}
		w_pcmu061_title.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TITLE);


		getMchList();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.w_pcmu061_go_home_btn:
				this.finish();
				break;
			case R.id.w_pcmu061_camera_btn:
				// Creates the target file first and hands the camera a FileProvider URI so the
				// camera app can write the full-size photo there.
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				try {
					File f = setUpPhotoFile();
					mCurrentPhotoPath = f.getAbsolutePath();
					Uri photoUri = FileProvider.getUriForFile(w_pcmu061_activity.this,
							"com.talmerel.q_3i.fileprovider",
							f);
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				} catch (IOException e) {
					e.printStackTrace();
					mCurrentPhotoPath = null;
				}
				startActivityForResult(takePictureIntent, CAMERA_CODE);
				break;
			case R.id.w_pcmu061_galley_btn:
				// Asks for an image from the public Pictures folder; the chosen URI comes back to
				// onActivityResult under GALLERY_CODE.
				Intent intent = new Intent(Intent.ACTION_PICK);
				File pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				Uri dirPath = Uri.parse(pictureDir.getPath());
				intent.setDataAndType(dirPath, "image/*");
				startActivityForResult(intent, GALLERY_CODE);
				break;
			case R.id.w_pcmu061_save_btn:
				try {
					// Checks the item code before the image, so the user sees one missing-input
					// message at a time.
					if (w_pcmu061_edit_itemcd.getText().toString().isEmpty()) {
						String msg = "품목코드를 입력하지 않았습니다.";
						Toast.makeText(w_pcmu061_activity.this, msg, Toast.LENGTH_LONG).show();
						return;
					} else if (w_pcmu061_img.getDrawable() == null){
						String msg = "이미지를 선택(촬영)하지 않았습니다.";
						Toast.makeText(w_pcmu061_activity.this, msg, Toast.LENGTH_LONG).show();
						return;
					}
				} catch(Exception e) {
					String msg = "필수입력항목 체크 로직 에러";
					Toast.makeText(w_pcmu061_activity.this, msg + "\n" + e.getMessage(), Toast.LENGTH_LONG).show();
					return;
				}
				// With a cached authority flag and a stored user ID the login popup is skipped,
				// but CHK_AUTH still runs, which queries the server again unless the maintenance
				// ID is stored.
				if (HasAuthAddMccon()){
					Message msg = new Message();
					msg.what = HANDLER_FLAG_CHK_AUTH_ADD_MCCON;
					msg.obj = SAVEWORK;
					mHandler.sendMessage(msg);
				} else {
					showPopupQ3iLogin(SAVEWORK);
				}
				break;
			default:
				break;
		}
	}


	//mchlist 값 가져오기
	private void getMchList() {
		// Skips a second query while one is running and shows a toast without querying when there
		// is no network.
		if (this.is_db_connecting == true) return;

		if(Utils.checkNetwork(this) == false) {
			Toast.makeText(this, this.getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
			return;
		}

		//접속 중일때 프로그레스바 표시
		if(w_pcmu061_progress_bar_circle != null) {
			w_pcmu061_progress_bar_circle.setVisibility(View.VISIBLE);
		}

		//db로부터 mchlist 정보 가져오기
		dbConnection = new DBConnection(this, 13);
		dbConnection.execute(1, null, null);

	}

	//mchlist 정보 가져와서 화면에 출력해주기
	public void setMchList(ArrayList<dtoCode> db_mch_list)
	{
		//해당 부분은 dbconnection에서 즉각적으로 호출이 되는 부분이므로 해당 타입의 접속 시도가 끝났으므로
		if(w_pcmu061_progress_bar_circle != null) {
			w_pcmu061_progress_bar_circle.setVisibility(View.INVISIBLE);
		}
		this.is_db_connecting = false;

		if(db_mch_list != null)
		{
			// 스피너 어댑터
			codenm_adpater adapter = new codenm_adpater(this, db_mch_list);

			w_pcmu061_mchcd_spinner = (Spinner) findViewById(R.id.w_pcmu061_mchcd_spinner);
			w_pcmu061_mchcd_spinner.setPrompt(this.getResources().getString(R.string.msg_choose_mchcd));

			if(w_pcmu061_mchcd_spinner != null) {
				w_pcmu061_mchcd_spinner.setAdapter(adapter);
			}
			w_pcmu061_mchcd_spinner.setOnItemSelectedListener(this);

			// Selecting position 0 lets the spinner report the first code through onItemSelected,
			// so a machine code is set without any user action.
			w_pcmu061_mchcd_spinner.setSelection(0);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// Only the machine spinner is handled; the stored position and code track the latest
		// selection.
		if(parent.getId() == R.id.w_pcmu061_mchcd_spinner)
		{
			this.selected_mchcd_spinner_idx_pos = position;
			if(this.selected_mchcd_spinner_idx_pos >= 0) {	//값이 있을 경우에
				dtoCode item = (dtoCode) parent.getItemAtPosition(position);
				this.SEARCH_OPTION_MCH_CODE_FLAG = item.getCode();
			}
			else {
				this.SEARCH_OPTION_MCH_CODE_FLAG = null;
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}

	//조회가 끝나면 UI 스레드에서 목록을 바꾸고 done 실행
	private void getBiitmList(final String search_text, final int tabgbn, final Runnable done) {
		new Thread(new Runnable(){
			@Override
			public void run() {
				ArrayList<dtoBiitm> list = new ArrayList<>();
				String url = "jdbc:jtds:sqlserver://" + DefineEx.SERVER_URL;
				try {
					Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
					Connection MSSQLConnection = null;
					try {
						MSSQLConnection = DriverManager.getConnection(url + DefineEx.DB_NAME, DefineEx.USER_NAME, Encryption.decode(DefineEx.PASSWORD));

						String query = "";
						if(tabgbn == 1) {
							// Calendar.MONTH is zero-based, hence the +1; %02d pads so month 3,
							// day 5 becomes 0305 in the yyyyMMdd text.
							Calendar today = Calendar.getInstance();
							Calendar past = Calendar.getInstance();

							int year = today.get(Calendar.YEAR);
							int month = today.get(Calendar.MONTH) + 1;
							int day = today.get(Calendar.DATE);

							//특정 날짜 전부터
							past.add(Calendar.DATE, -90);

							//특정 날자 전 설정
							int year_past = past.get(Calendar.YEAR);
							int month_past = past.get(Calendar.MONTH) + 1;
							int day_past = past.get(Calendar.DATE);

							String fromdd = String.format("%04d", year_past) + String.format("%02d", month_past) + String.format("%02d", day_past);
							String todd = String.format("%04d", year) + String.format("%02d", month) + String.format("%02d", day);

							query = "exec uspm_biitm01t_s_popup '1', '" + fromdd + "', '" + todd + "', ?";
						}
						else {
							query = "exec uspm_biitm01t_s_popup '2', '', '', ?";
						}
						Log.i("MSSQL", "query : " + query);
						// The search text is bound as a parameter; an empty text is sent as an
						// empty string.
						com.talmerel.core.db.DataTable dt = CM.GetDataTable(getResultSet(MSSQLConnection, query, search_text));
						if(dt != null && dt.getRowSize() > 0) {
							list = dtoBiitm.getDataParsing(dt);
						}
						MSSQLConnection.close();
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
				// Posted even after a failure, so done always runs once the thread ends, unless
				// the activity is finishing, and a failed query shows an empty list.
				final ArrayList<dtoBiitm> result = list;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// BIITM_LIST is replaced on the main thread so the adapter and the OK
						// button never see it change in the middle of a UI callback.
						BIITM_LIST = result;
						if (!isFinishing()) done.run();
					}
				});
			}
		}).start();
	}

	/**
	 * Built in a field initializer on the main thread, so handleMessage runs on the main thread
	 * and may touch views; worker threads send their results here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg)
		{
			switch(msg.what) {
				case HANDLER_FLAG_FAILED_LOGIN:
					String failed_login_msg = "사용자 비밀번호가 틀렸습니다.";
					Toast.makeText(w_pcmu061_activity.this, failed_login_msg, Toast.LENGTH_LONG).show();
					break;
				case HANDLER_FLAG_LOGIN_SUCCESS:
					// Stores the logged-in ID in preferences, then forwards the work flag as a
					// CHK_AUTH message so the authority check sees the new ID.
					UserIdAndWorkFlag userIdAndWorkFlag = (UserIdAndWorkFlag) msg.obj;
					final String _id = userIdAndWorkFlag.getUserid();
					int workflag = userIdAndWorkFlag.getWorkflag();

					SharedPreferences sharedPref = getSharedPreferences(w_pcmu061_activity.this);
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putString("POP_USER_ID", _id);
					editor.commit();
					Message msgSavework = new Message();
					msgSavework.what = HANDLER_FLAG_CHK_AUTH_ADD_MCCON;
					msgSavework.obj = workflag;
					mHandler.sendMessage(msgSavework);
					break;
				case HANDLER_FLAG_CHK_AUTH_ADD_MCCON:
					// msg.obj holds a boxed Integer from SAVEWORK or from workflag; it is unboxed
					// back to int here.
					int Savework = (int) msg.obj;

					SharedPreferences sharedPref_tmp = getSharedPreferences(w_pcmu061_activity.this);
					final String userId = sharedPref_tmp.getString("POP_USER_ID", "");
					// The maintenance ID, matched in any letter case, skips the server authority
					// check when DefineEx.MAINT_LOGIN is set and goes straight to adding.
					if(DefineEx.MAINT_LOGIN && userId.toLowerCase().equals("cyber")) {

						if (Savework == SAVEWORK) {
							mHandler.sendEmptyMessage(HANDLER_FLAG_ADD_MCCON);
						}
					} else {
						Savework = (int) msg.obj;
						ChkAuthAddMccon(Savework, userId);
					}
					break;

				// Caches the authority flag so the next save skips the login popup, then moves on
				// to the insert through SHOW_POPUP_MCCON.
				case HANDLER_FLAG_ADD_MCCON:
					SharedPreferences sharedPref_mccon = getSharedPreferences(w_pcmu061_activity.this);
					SharedPreferences.Editor editor_mccon = sharedPref_mccon.edit();
					editor_mccon.putBoolean("HAS_AUTH_ADD_MCCON", true);
					editor_mccon.commit();
					mHandler.sendEmptyMessage(HANDLER_FLAG_SHOW_POPUP_MCCON);
					break;
				case HANDLER_FLAG_NOT_AUTH_ADD_MCCON:
					String msg_no_auth = "성형조건표등록 권한이 없습니다.\n관리자에게 문의하세요.";
					Toast.makeText(w_pcmu061_activity.this, msg_no_auth, Toast.LENGTH_LONG).show();
					break;
				case HANDLER_FLAG_SHOW_POPUP_MCCON:
					ImageInsert();
					break;
				// Clears the item code, description, remark and image, but keeps the machine
				// selection and the stored payload fields; the next save still needs a new image
				// because the drawable is now null.
				case HANDLER_FLAG_IU_SUCCESS_MPMCL:
					String msg_success_add = "성형조건표가 등록되었습니다.";
					Toast.makeText(w_pcmu061_activity.this, msg_success_add, Toast.LENGTH_LONG).show();
					//프로그레스바 숨김
					if(w_pcmu061_progress_bar_circle != null) {
						w_pcmu061_progress_bar_circle.setVisibility(View.INVISIBLE);
					}
					w_pcmu061_edit_itemcd.setText("");
					w_pcmu061_itemdesc_txt.setText("");
					w_pcmu061_remark.setText("");
					w_pcmu061_img.setImageDrawable(null);
					break;
				// Leaves every input in place so the user can retry the same save.
				case HANDLER_FLAG_IU_FAILED_MPMCL:
					String msg_failed_add = "성형조건표등록에 실패하였습니다.\n잠시 후 다시 등록해주세요.";
					Toast.makeText(w_pcmu061_activity.this, msg_failed_add, Toast.LENGTH_LONG).show();
					//프로그레스바 숨김
					if(w_pcmu061_progress_bar_circle != null) {
						w_pcmu061_progress_bar_circle.setVisibility(View.INVISIBLE);
					}
					break;
			}
		}
	};

	/**
	 * Counts rows in sypgm03t for the user with the fixed program ID and authority '02'; any row
	 * means authorized. A connection or SQL error prints a trace and sends no message, so the save
	 * flow stops there.
	 */
	private void ChkAuthAddMccon(final int workflag, final String _id) {
		new Thread(new Runnable(){
			@Override
			public void run() {
				String url = "jdbc:jtds:sqlserver://" + DefineEx.SERVER_URL;
				try {
					Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
					Connection MSSQLConnection = null;
					try {
						MSSQLConnection = DriverManager.getConnection(url + DefineEx.DB_NAME, DefineEx.USER_NAME, Encryption.decode(DefineEx.PASSWORD));
						Log.i("MSSQL", "Success Connecting server");

						String query = "select * from sypgm03t where userid = ? "+
								"and pgmid = 'w_bimu090' and authority = '02' ";


						com.talmerel.core.db.DataTable dt = CM.GetDataTable(getResultSet(MSSQLConnection, query, _id));

						if(dt != null && dt.getRowSize() > 0) {
							if (workflag == SAVEWORK) {
								mHandler.sendEmptyMessage(HANDLER_FLAG_ADD_MCCON);
							}


							MSSQLConnection.close();
						} else {
							mHandler.sendEmptyMessage(HANDLER_FLAG_NOT_AUTH_ADD_MCCON);
							MSSQLConnection.close();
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
	 * Shows a full-screen, focusable login popup prefilled with the last stored user ID; workPrc
	 * is passed through login to the authority step.
	 */
	private void showPopupQ3iLogin(final int workPrc) {
		SharedPreferences sharedPref = getSharedPreferences(w_pcmu061_activity.this);
		final String popup_userId = sharedPref.getString("POP_USER_ID", "");

		View popupView = View.inflate(w_pcmu061_activity.this, R.layout.q3i_pop_login_popup, null);
		final PopupWindow pw = new PopupWindow(popupView, MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.MATCH_PARENT, true);
		ImageButton q3i_pop_login_popup_close_btn = (ImageButton) popupView.findViewById(R.id.q3i_pop_login_popup_close_btn);
		q3i_pop_login_popup_close_btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});

		final EditText q3i_pop_login_popup_id_editText = (EditText) popupView.findViewById(R.id.q3i_pop_login_popup_id_editText);
		q3i_pop_login_popup_id_editText.setText(popup_userId);
		final EditText q3i_pop_login_popup_pw_editText = (EditText) popupView.findViewById(R.id.q3i_pop_login_popup_pw_editText);
		Button popupLoginOkBtn = (Button) popupView.findViewById(R.id.q3i_pop_login_popup_ok_btn);
		popupLoginOkBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Both values are trimmed, so input made only of spaces counts as empty.
					String _id = q3i_pop_login_popup_id_editText.getText().toString().trim();
					String _pw = q3i_pop_login_popup_pw_editText.getText().toString().trim();

					if(_id.isEmpty()) {
						String _id_msg = "사용자 ID를 입력하지 않았습니다.";
						Toast.makeText(w_pcmu061_activity.this, _id_msg, Toast.LENGTH_LONG).show();
						return;
					}
					if(_pw.isEmpty()) {
						String _pw_msg = "사용자 비밀번호를 입력하지 않았습니다.";
						Toast.makeText(w_pcmu061_activity.this, _pw_msg, Toast.LENGTH_LONG).show();
						return;
					}

					// With DefineEx.MAINT_LOGIN set, the maintenance ID is checked locally against
					// a password built from the fixed ID, the two-digit current month and a
					// trailing digit; no server call is made.
					if (DefineEx.MAINT_LOGIN && _id.toLowerCase().equals("cyber")) {
						Calendar today = Calendar.getInstance();
						String today_month = String.format("%02d", (today.get(Calendar.MONTH) + 1));
						String real_id = "cyber" + today_month + "1";
						if(!_pw.equals(real_id)) {
							mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_LOGIN);
							return;
						}
						else {
							UserIdAndWorkFlag userIdAndWorkFlag = new UserIdAndWorkFlag();
							userIdAndWorkFlag.setUserid(_id);
							userIdAndWorkFlag.setWorkflag(workPrc);

							Message msg_login = new Message();
							msg_login.what = HANDLER_FLAG_LOGIN_SUCCESS;
							msg_login.obj = userIdAndWorkFlag;
							// Success is sent after a 500 ms delay, the same as the server login
							// path.
							mHandler.sendMessageDelayed(msg_login, 500);
						}
					}
					else {
						AES256Cipher AES256 = AES256Cipher.getInstance();
						// The password is AES-encoded here, and only the encoded value is sent to
						// the login procedure.
						_pw = AES256.AES_Encode(_pw);

						ChkUserLogin(workPrc, _id, _pw);
					}
					// The popup closes as soon as the check is dispatched; the server's answer
					// arrives later as a handler message.
					pw.dismiss();
				}
				catch(Exception e) {
					Toast.makeText(w_pcmu061_activity.this, "ERROR\n" + e.getMessage(), Toast.LENGTH_LONG).show();
					pw.dismiss();
				}
			}
			// Calls usp_user_login with the ID and encoded password; any returned row counts as
			// success. A connection or SQL error prints a trace and sends no message.
			private void ChkUserLogin(final int workflag, final String _id, final String _pw) {
				new Thread(new Runnable(){
					@Override
					public void run() {
						String url = "jdbc:jtds:sqlserver://" + DefineEx.SERVER_URL;
						try {
							Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
							Connection MSSQLConnection = null;
							try {
								MSSQLConnection = DriverManager.getConnection(url + DefineEx.DB_NAME, DefineEx.USER_NAME, Encryption.decode(DefineEx.PASSWORD));
								Log.i("MSSQL", "Success Connecting server");

								com.talmerel.core.db.DataTable dt = CM.GetDataTable(getResultSet(MSSQLConnection, "exec usp_user_login ?, ? ", _id, _pw));

								if(dt != null && dt.getRowSize() > 0) {

									UserIdAndWorkFlag userIdAndWorkFlag = new UserIdAndWorkFlag();
									userIdAndWorkFlag.setUserid(_id);
									userIdAndWorkFlag.setWorkflag(workflag);

									//0.5초 딜레이 후 전달
									Message msg_login = new Message();
									msg_login.what = HANDLER_FLAG_LOGIN_SUCCESS;
									msg_login.obj = userIdAndWorkFlag;
									mHandler.sendMessageDelayed(msg_login, 500);

									MSSQLConnection.close();
								} else {
									mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_LOGIN);
									MSSQLConnection.close();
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
		});
		// Anchored to the root layout, so initControls must already have run.
		pw.showAtLocation(w_pcmu061_root_layout, Gravity.CENTER, 0, 0);
	}

	/**
	 * The context argument is ignored; every call opens the same private preferences file, which
	 * holds POP_USER_ID and HAS_AUTH_ADD_MCCON.
	 */
	private SharedPreferences getSharedPreferences(Context context) {
		String PREFS_NAME = "Q-3i POP";
		return getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Carries the user ID and the pending work flag in Message.obj from a successful login to the
	 * LOGIN_SUCCESS handler.
	 */
	private class UserIdAndWorkFlag {
		private String userid = null;
		private int workflag = 0;

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public int getWorkflag() {return workflag;}

		public void setWorkflag(int workFlag) { this.workflag = workFlag;}
	}

	/**
	 * True only when the cached authority flag is set and a non-empty user ID is stored; this
	 * class only ever writes true to that flag.
	 */
	private boolean HasAuthAddMccon() {
		SharedPreferences sharedPref = getSharedPreferences(w_pcmu061_activity.this);
		boolean hasAuth = sharedPref.getBoolean("HAS_AUTH_ADD_MCCON", false);
		String userId = sharedPref.getString("POP_USER_ID", "");
		if(hasAuth) {
			return userId.isEmpty() == false;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case CAMERA_CODE:
				// A cancelled camera leaves the empty target file and the path in place; any other
				// result code shows the photo.
				if (resultCode == Activity.RESULT_CANCELED) return;
				if (mCurrentPhotoPath != null) {
					setPic();
					// Runs after setPic and before the path is cleared, because both read
					// mCurrentPhotoPath.
					galleryAddPic();
					mCurrentPhotoPath = null;
				}
				break;
			case GALLERY_CODE:
				if (resultCode == Activity.RESULT_CANCELED) return;
				if (data != null){
					Uri selectedImageUri = data.getData();
					try {
						InputStream in = getContentResolver().openInputStream(selectedImageUri);
						// The file path is needed for ExifInterface and the file name, while the
						// pixels come from the content stream.
						final String path = ImageUtil.getImageRealPathFromURI(mContext.getContentResolver(), selectedImageUri);
						Bitmap bmp = BitmapFactory.decodeStream(in);
						ExifInterface exif = new ExifInterface(path);
						int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
						int angle = ImageUtil.exifOrientationToDegrees(orientation);
						bmp = ImageUtil.rotate(bmp, angle);
						// Scales to 30% on each side, so a 4000×3000 image becomes 1200×900 before
						// it is shown and encoded.
						int resized_width = (int) ((double) bmp.getWidth() * 0.3);
						int resized_height = (int) ((double) bmp.getHeight() * 0.3);
						Bitmap resizedBmp = Bitmap.createScaledBitmap(bmp, resized_width, resized_height, true);
						w_pcmu061_img.setImageBitmap(resizedBmp);

						fileSize = resizedBmp.getByteCount();
						// If the path has no slash, lastIndexOf gives -1, +1 gives 0 and the whole
						// path is used.
						fileName = path.substring(path.lastIndexOf("/")+1);

						// 전달할 파일을 전송하기 위해 base64문자열로 변경
						ByteArrayOutputStream baos = new ByteArrayOutputStream() ;
						resizedBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos) ;  //bitmap compress
						byte [] arr = baos.toByteArray() ;
						// Base64.DEFAULT wraps the output with line breaks; that text is what
						// ImageInsert sends.
						sendBmpStr = Base64.encodeToString(arr, Base64.DEFAULT) ;
					} catch (Exception e) {
						// Any failure keeps the previous image and payload fields unchanged.
						Toast.makeText(w_pcmu061_activity.this, "이미지를 불러오지 못했습니다.", Toast.LENGTH_LONG).show();
					}
				}
				break;
		}
	}

	/**
	 * Each touch resets to tab 1, runs a query with an empty search and only builds a new dialog
	 * in the callback once the rows are back.
	 */
	private void ItemcdSelectPopup() {
		biitm_popup_selected_idx = -1;
		biitm_popup_selected_tab = 1;
		Runnable rn = new Runnable() {
			@Override
			public void run() {
				biitm_popup_selected_idx = -1;
				final Dialog dialog = new Dialog(w_pcmu061_activity.this);
				dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				// requestWindowFeature has to come before setContentView or the dialog throws.
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCanceledOnTouchOutside(true);

				dialog.setContentView(R.layout.biitm_popup);

				//팝업창 셋팅
				final EditText biitm_popup_search_itemcd = (EditText) dialog.findViewById(R.id.biitm_popup_search_itemcd);
				ImageButton biitm_popup_close_btn = (ImageButton) dialog.findViewById(R.id.biitm_popup_close_btn);
				biitm_popup_close_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				final Button biitm_popup_tab_01 = (Button) dialog.findViewById(R.id.biitm_popup_tab_01);
				final Button biitm_popup_tab_02 = (Button) dialog.findViewById(R.id.biitm_popup_tab_02);
				biitm_popup_tab_01.setSelected(true);
				biitm_popup_tab_02.setSelected(false);

				final ListView biitm_popup_listView = (ListView) dialog.findViewById(R.id.biitm_popup_listView);

				// Switching tabs requeries with the current search text, then refills the adapter
				// and scrolls to the top.
				biitm_popup_tab_01.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						biitm_popup_tab_01.setSelected(true);
						biitm_popup_tab_02.setSelected(false);

						String search_text = biitm_popup_search_itemcd.getText().toString();
						biitm_popup_selected_idx = -1;
						biitm_popup_selected_tab = 1;
						Runnable getBiitmListTask = new Runnable() {
							@Override
							public void run() {
								m_Adapter.updateAdapter(BIITM_LIST);
								biitm_popup_listView.smoothScrollToPosition(0);
							}
						};
						getBiitmList(search_text, biitm_popup_selected_tab, getBiitmListTask);	//sql 조회가 끝나면 목록 갱신
					}
				});
				biitm_popup_tab_02.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						biitm_popup_tab_01.setSelected(false);
						biitm_popup_tab_02.setSelected(true);

						String search_text = biitm_popup_search_itemcd.getText().toString();
						biitm_popup_selected_idx = -1;
						biitm_popup_selected_tab = 2;
						Runnable getBiitmListTask = new Runnable() {
							@Override
							public void run() {
								m_Adapter.updateAdapter(BIITM_LIST);
								biitm_popup_listView.smoothScrollToPosition(0);
							}
						};
						getBiitmList(search_text, biitm_popup_selected_tab, getBiitmListTask);	//sql 조회가 끝나면 목록 갱신
					}
				});
				// The adapter starts on the list from the first query; later queries replace
				// BIITM_LIST with a new list, so every callback passes it in through
				// updateAdapter.
				m_Adapter = new BiitmListAdapter(w_pcmu061_activity.this, R.layout.biitm_row, BIITM_LIST);
				biitm_popup_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						//선택된 인덱스 표시
						Log.i("선택 selected_idx", position + "");
						// Records the row and keeps exactly one row checked so the adapter can
						// mark it.
						biitm_popup_selected_idx = position;
						biitm_popup_listView.clearChoices();
						biitm_popup_listView.setItemChecked(position, true);
						m_Adapter.notifyDataSetChanged();
					}
				});

				biitm_popup_listView.setAdapter(m_Adapter);
				biitm_popup_listView.setSelection(biitm_popup_selected_idx);
				biitm_popup_listView.setItemChecked(biitm_popup_selected_idx, true);


				Button biitm_popup_search_btn = (Button) dialog.findViewById(R.id.biitm_popup_search_btn);
				// Search keeps the current tab and clears the selection before querying.
				biitm_popup_search_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String search_text = biitm_popup_search_itemcd.getText().toString();
						biitm_popup_selected_idx = -1;
						Runnable getBiitmListTask = new Runnable() {
							@Override
							public void run() {
								m_Adapter.updateAdapter(BIITM_LIST);
								biitm_popup_listView.smoothScrollToPosition(0);
							}
						};
						getBiitmList(search_text, biitm_popup_selected_tab, getBiitmListTask);	//sql 조회가 끝나면 목록 갱신
					}
				});
				Button biitm_popup_ok_btn = (Button) dialog.findViewById(R.id.biitm_popup_ok_btn);
				biitm_popup_ok_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Copies the item code and description of the chosen row; without a
						// selection it only closes the dialog.
						if (BIITM_LIST != null && biitm_popup_selected_idx >= 0) {
							w_pcmu061_edit_itemcd.setText(BIITM_LIST.get(biitm_popup_selected_idx).getItemcd());
							w_pcmu061_itemdesc_txt.setText(BIITM_LIST.get(biitm_popup_selected_idx).getItemdesc());
							dialog.dismiss();
						} else {
							dialog.dismiss();
						}
					}
				});
				dialog.show();
			}
		};
		getBiitmList("", biitm_popup_selected_tab, rn);	//sql 조회가 끝나면 팝업 표시
	}


	/**
	 * Shows the progress bar, stamps the day and time on the main thread, then inserts on a worker
	 * thread; every outcome sends a success or failure message so the progress bar is hidden
	 * again.
	 */
	private void ImageInsert(){
		//접속 중일때 프로그레스바 표시
		if(w_pcmu061_progress_bar_circle != null) {
			w_pcmu061_progress_bar_circle.setVisibility(View.VISIBLE);
		}

		long time = System.currentTimeMillis();
		Date nowDate = new Date(time);
		// aDay is yyyyMMdd and aTime is yyyyMMddHHmmss, both taken from the same instant.
		SimpleDateFormat sdf_day = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sdf_time = new SimpleDateFormat("yyyyMMddHHmmss");
		String aDay = sdf_day.format(nowDate);
		String aTime = sdf_time.format(nowDate);


		new Thread(new Runnable(){
			public void run() {
				Connection MSSQLConnection = null;
				try {
					String url = "jdbc:jtds:sqlserver://" + DefineEx.SERVER_URL;
					try {
						Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
						try {
							SharedPreferences sharedPref = getSharedPreferences(w_pcmu061_activity.this);
							String userID = sharedPref.getString("POP_USER_ID", "");

							MSSQLConnection = DriverManager.getConnection(url + DefineEx.DB_NAME, DefineEx.USER_NAME, Encryption.decode(DefineEx.PASSWORD));

							Log.i("MSSQL", "Success Connecting server");

							String itemcd = String.valueOf(w_pcmu061_edit_itemcd.getText());
							String query = "";
							// Procedure arguments in order: item code, machine code, '1', day,
							// fixed label, file name, size, NULL, base64 image, remark, time, user
							// ID, 'I', making nine placeholders among thirteen arguments.
							query += "EXEC usp_pcmu060_iu04 ?";
							query += ",?";
							query += ",'1',?,'모바일등록'";
							query += ",?,?,"+ " NULL " + "," ;
							query += "?,?,?,?,'I'";

							//AutoCommit 의 기능을 해제 한다.
							MSSQLConnection.setAutoCommit(false);
							PreparedStatement pst = MSSQLConnection.prepareStatement(query);
							pst.setString(1, itemcd);
							pst.setString(2, String.valueOf(SEARCH_OPTION_MCH_CODE_FLAG));
							pst.setString(3, aDay);
							pst.setString(4, String.valueOf(fileName));
							pst.setString(5, String.valueOf(fileSize));
							// String.valueOf turns a null field into the text "null" rather than
							// an SQL NULL.
							pst.setString(6, String.valueOf(sendBmpStr));
							pst.setString(7, String.valueOf(w_pcmu061_remark.getText()));
							pst.setString(8, aTime);
							pst.setString(9, userID);
							try {
								pst.executeUpdate();

								//이상이 없을경우에 Commit 한다.
								MSSQLConnection.commit();

								mHandler.sendEmptyMessage(HANDLER_FLAG_IU_SUCCESS_MPMCL);
							} catch (SQLException e) {
								e.printStackTrace();
								//SQL 에러 발생하면 RollBack 한다.
								MSSQLConnection.rollback();

								mHandler.sendEmptyMessage(HANDLER_FLAG_IU_FAILED_MPMCL);
							} finally {
								if (pst != null)
									pst.close();
								if (MSSQLConnection != null)
									MSSQLConnection.close();
							}
						} catch (SQLException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(HANDLER_FLAG_IU_FAILED_MPMCL);
						}
					} catch (InstantiationException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(HANDLER_FLAG_IU_FAILED_MPMCL);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(HANDLER_FLAG_IU_FAILED_MPMCL);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(HANDLER_FLAG_IU_FAILED_MPMCL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(HANDLER_FLAG_IU_FAILED_MPMCL);
				}
			}
		}).start();
	}






	// 쿼리의 ? 자리에 params를 차례로 바인딩하여 실행
	private ResultSet getResultSet(Connection conn, String query, String... params) {
		ResultSet rs = null;
		if(conn == null) {
			return null;
		}

		try {
			PreparedStatement stmt = conn.prepareStatement(query);
			for (int i = 0; i < params.length; i++) {
				stmt.setString(i + 1, params[i]);
			}
			rs = stmt.executeQuery();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return rs;
	}





	private File setUpPhotoFile() throws IOException {
		// Creates the file and records its path, so mCurrentPhotoPath is set before the camera
		// starts.
		File f = createImageFile();
		mCurrentPhotoPath = f.getAbsolutePath();
		return f;
	}

	private File createImageFile() throws IOException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String timeStamp = sdf.format(new Date());
		String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";	// 이미지 파일 이름
		File albumF = getAlbumDir();
		// With a null album folder File.createTempFile uses the system temp folder instead.
		return File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, albumF);
	}

	/**
	 * Returns null when storage is mounted but the folder cannot be created; when storage is not
	 * mounted it logs and also returns null.
	 */
	private File getAlbumDir() {
		File storageDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			storageDir = mAlbumStorageDirFactory.getAlbumStorageDir("Camera");
			if (storageDir != null) {
				// mkdirs returns false for a folder that already exists as well, so exists() tells
				// that case from a real failure.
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
	 * Decodes only the bounds first, then decodes again with a sample size; e.g. a 4000×3000 photo
	 * in a 1000×800 view gives min(4, 3) = 3.
	 */
	private void setPic() {
		try {
			int targetW = w_pcmu061_img.getWidth();
			int targetH = w_pcmu061_img.getHeight();

			// bitmap factory 객체 이용해서 사진 크기 알아냄
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			bmOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
			int photoW = bmOptions.outWidth;
			int photoH = bmOptions.outHeight;

			int scaleFactor = 1;
			// A view not yet laid out reports 0 size, so the factor stays 1 and the photo is
			// decoded at full size.
			if ((targetW > 0) && (targetH > 0)) {
				scaleFactor = Math.min(photoW / targetW, photoH / targetH);
			}

			// 이미지뷰 조정한 사진 대응 객체생성
			bmOptions.inJustDecodeBounds = false;
			bmOptions.inSampleSize = scaleFactor;
			bmOptions.inPurgeable = true;
			Bitmap bmp = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);

			//포토뷰 회전
			ExifInterface exif = new ExifInterface(mCurrentPhotoPath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			int angle = ImageUtil.exifOrientationToDegrees(orientation);
			Bitmap rotate = ImageUtil.rotate(bmp, angle);

			w_pcmu061_img.setImageBitmap(rotate);
			w_pcmu061_img.setVisibility(View.VISIBLE);

			ByteArrayOutputStream baos = new ByteArrayOutputStream() ;
			rotate.compress(Bitmap.CompressFormat.JPEG, 100, baos) ;  //bitmap compress
			byte [] arr = baos.toByteArray() ;
			sendBmpStr = Base64.encodeToString(arr, Base64.DEFAULT) ;
			fileSize = rotate.getByteCount();
			// Any exception is swallowed, leaving the previous image and payload fields as they
			// were.
			fileName = mCurrentPhotoPath.substring(mCurrentPhotoPath.lastIndexOf("/")+1);
		}catch(Exception e) {
		}
	}

	private void galleryAddPic() {
		// Broadcasts a media scan for the new photo, using the same FileProvider authority as the
		// camera intent.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(mCurrentPhotoPath);
		Uri contentUri = FileProvider.getUriForFile(this,
				"com.talmerel.q_3i.fileprovider",
				f);
		mediaScanIntent.setData(contentUri);
		this.sendBroadcast(mediaScanIntent);
	}






	//end of class
}
