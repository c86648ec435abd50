/*
 * Hosts a rich-text editor screen that is opened for a result, lets the user format text and
 * insert images and one uploading video at a time, and returns the edited HTML under the "content"
 * extra. Picked images are uploaded, resolved to a display URL through a server request, and then
 * inserted; picked videos are inserted at once with their local path while the token request, the
 * video upload and the cover upload run in turn. Upload progress is shared through uploadState,
 * videoTag, videoKey and the richEntities map keyed by tag. On save, each uploaded video's local
 * markup is swapped for markup that points at the uploaded files.
 */
package com.nordavel.yuenr.account.ui.skill;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.RichEntity;
import com.nordavel.yuenr.common.model.Image;
import com.nordavel.yuenr.common.model.ImageFile;
import com.nordavel.yuenr.common.model.VideoFile;
import com.nordavel.yuenr.ui.base.BaseMultimediaActivity;
import com.nordavel.yuenr.view.RichEditor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import unnamed.OtherApi;
import unnamed.UploadTokenApi;
import unnamed.UploadTokenResult;
import unnamed.BitmapUtils;
import unnamed.DialogHelper;
import unnamed.ListUtils;
import unnamed.QiniuUploader;
import unnamed.StringUtils;
import unnamed.DensityUtils;
import unnamed.ToastHelper;
import unnamed.HttpLogger;

/**
 * 添加富文本
 */
public class AddRichTextActivity extends BaseMultimediaActivity implements View.OnClickListener, RichEditor.OnTextChangeListener, RichEditor.OnDecorationStateListener {

	/**
	 * Each id array is read in step with the label or color array of the same position, so both
	 * must keep the same length and order.
	 */
	private static final int[] textSizeIds = new int[] { R.id.text_large, R.id.text_medium, R.id.text_small };
	/**
	 * Ten color swatch ids; the view with textColorIds[i] is painted and tagged with textColors[i]
	 * in showTextColorPopup.
	 */
	private static final int[] textColorIds = new int[] { R.id.text_color_0, R.id.text_color_1, R.id.text_color_2, R.id.text_color_3, R.id.text_color_4, R.id.text_color_5, R.id.text_color_6, R.id.text_color_7,
			R.id.text_color_8, R.id.text_color_9 };
	private static final int[] alignIds = new int[] { R.id.align_left, R.id.align_center, R.id.align_right };
	private static final int[] indentIds = new int[] { R.id.left_indent, R.id.right_indent };

	private static final String[] textSizeLabels = new String[] { "大", "中", "小" };
	private static final String[] textColors = new String[] { "#c10000", "#ff4c40", "#920783", "#ff9c00", "#407600", "#408080", "#0070c1", "#004080", "#999999", "#222222" };
	private static final String[] alignLabels = new String[] { "居左", "居中", "居右" };
	private static final String[] indentLabels = new String[] { "左缩进", "右缩进" };

	/**
	 * Padding around each popup entry, in pixels converted from dp.
	 */
	private static final int popupPadding = DensityUtils.dp2px(8.0F);
	/**
	 * Minimum gap between the window height and the root layout height that counts as the soft
	 * keyboard being open.
	 */
	private static final int keyboardHeightThreshold = DensityUtils.dp2px(200.0F);

	private RichEditor editor;
	private ProgressBar progressBar;
	private ImageButton boldButton;
	private ImageButton italicButton;
	private ImageButton underlineButton;
	private View textSizeButton;
	private View textColorButton;
	private View alignButton;
	private View indentButton;

	private LinearLayout actionViewLayout;
	private FrameLayout rootLayout;
	private PopupWindow subActionPopup;
	private int contentType;
	private String content;

	/**
	 * The fields below describe the single video whose upload is in progress or last finished;
	 * selecting another video overwrites them.
	 */
	private String videoKey;// 视频key
	private UploadTokenResult uploadToken;// 视频七牛token
	private VideoFile videoFile;// 视频信息
	private int uploadProgress;// 视频上传进度
	private int uploadState;// 视频上传状态
	private String videoTag;// 视频标识
	private String videoThumbPath;// 封面路径
	/**
	 * Keyed by videoTag; holds both the local and the uploaded URLs so the save step can rewrite
	 * the markup.
	 */
	private HashMap<String, RichEntity> richEntities = new HashMap<String, RichEntity>();// 视频信息

	/**
	 * Tags in the order their cover upload finished; the save step reads it by index alongside
	 * richEntities.
	 */
	private List<String> uploadedTags = new ArrayList<String>();// 已上传成功视频标签

	/**
	 * uploadState holds one of these two values; only uploadingState blocks saving, new video
	 * picks, and leaving without cancelling.
	 */
	private int uploadingState = 1;// 上传中
	private int idleState = 0;// 未上传视频或者视频已上传完成

	/**
	 * Local mirrors of the editor's bold, italic and underline state, used to pick the toolbar
	 * icons.
	 */
	private boolean boldActive = false;
	private boolean italicActive = false;
	private boolean underlineActive = false;

	/**
	 * Set just before an insert so that the next text-change callback restores caret and default
	 * style instead of running the deleted-video check.
	 */
	private boolean pendingImageInsert = false;
	private boolean pendingVideoInsert = false;
	private boolean editorFocused = false;
	private boolean layoutListenerAdded = false;

	/**
	 * Shows the toolbar only while the keyboard is up. Example: window height 1920, root height
	 * 1200 gives a gap of 720; with a threshold of 600 pixels the toolbar is shown. The first time
	 * this happens the editor is focused and given size 3 and #4A4A4A, and editorFocused keeps
	 * that from being applied again.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			int screenHeight = rootLayout.getRootView().getHeight();
			int editorHeight = rootLayout.getHeight();
			int heightDiff = screenHeight - editorHeight;
			if (heightDiff <= keyboardHeightThreshold) {
				actionViewLayout.setVisibility(View.GONE);
			} else {
				actionViewLayout.setVisibility(View.VISIBLE);

				if (!editorFocused) {
					editor.focusEditor();
					editor.setFontSize(3);
					editor.setTextColor(Color.parseColor("#4A4A4A"));
					editorFocused = true;
				}
			}
		}
	};

	/**
	 * 跳转到编辑富文本页面编辑开始
	 * @param fragment
	 * @param type 内容类型
	 * @param content 原有内容, 可以为null
	 * @param requestCode 请求码
	 */
	public static void editRichText(Fragment fragment, int type, String content, int requestCode) {
		// The content extra may be null; readIntent then leaves content null and initViews shows a
		// placeholder instead.
		Intent intent = new Intent(fragment.getContext(), AddRichTextActivity.class);
		intent.putExtra("content_type", type);
		intent.putExtra("content", content);
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * 跳转到编辑富文本页面编辑开始
	 * @param activity
	 * @param type 内容类型
	 * @param content 原有内容, 可以为null
	 * @param requestCode 请求码
	 */
	public static void editRichText(Activity activity, int type, String content, int requestCode) {
		Intent intent = new Intent(activity, AddRichTextActivity.class);
		intent.putExtra("content_type", type);
		intent.putExtra("content", content);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The intent must be read before the title bar and views are set up, because both branch
		// on contentType and content.
		readIntent();

		setupTitleBar();

		inflateContent(R.layout.activity_add_rich_text);

		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The editor's height is only known after layout, so the call is posted to run once the
		// view has been measured.
		editor.post(new Runnable() {
			@Override
			public void run() {
				editor.setEditorHeight(editor.getHeight());
			}
		});
		// Rewrites the clipboard so that HTML copied elsewhere is pasted into the editor as plain
		// text; a failure while reading or writing the clipboard is printed and ignored so the
		// activity still starts.
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		try {
			String str = cmb.getText().toString();
			if (!StringUtils.isEmpty(str)) {
				if (StringUtils.hasHTMLTag(str)) {
					String fromHtml = StringUtils.deletAllHtml(str);
					cmb.setText(fromHtml);
				} else {
					cmb.setText(str);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is removed only if initViews added it, since rootLayout is set in the same
		// step.
		if (editor != null) {
			editor.reload();
			editor.removeAllViews();
			editor.destroy();
		}
		if (layoutListenerAdded) {
			rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		}
	}

	@Override
	protected void onDataReceived(String url, Object data) {
		// Responses are told apart by request URL: the image response carries the display URL to
		// insert, and the token response starts the video upload.
		if (url.equals("http://api.service.example/app/other/saveHtmlImage")) {
			Image image = (Image) data;
			insertImage(image.url);
		}
		if (url.equals("http://api.service.example/app/qiniu/uploadToken")) {
			uploadToken = (UploadTokenResult) data;//七牛token
			uploadVideo();
		}
	}

	@Override
	protected void onVideoSelected(VideoFile video) {
		super.onVideoSelected(video);
		videoKey = QiniuUploader.getKey("microSkill", ".mp4");// 视频key
		videoFile = video;
		load(UploadTokenApi.getToken(videoKey));
		videoTag = UUID.randomUUID().toString();// 视频标识
		videoThumbPath = BitmapUtils.getVideoThumb2(this, video.path);
		insertVideo(video.path, videoThumbPath, videoTag);// 插入视频，videoTag用于标识视频
		editor.placeCaretAtEnd();
	}

	/**
	 * 上传视频
	 */
	private void uploadVideo() {
		// Marks the upload as running before it starts so that saving and picking another video
		// are blocked from this point.
		uploadState = uploadingState;
		progressBar.setProgress(0);
		progressBar.setVisibility(View.VISIBLE);
		QiniuUploader.getInstance().upload(videoFile.path, videoKey, uploadToken.uploadToken, new QiniuUploader.ProgressUploadCallback() {
			@Override
			public void onUploadFailure(final int errCode, final String errMsg) {
				progressBar.setVisibility(View.GONE);
				uploadState = idleState;
				removeVideo(videoTag);
				if (!isFinishing()) {
					ToastHelper.showToast(getString(R.string.video_upload_fail));// 显示视频上传失败toast
				}
			}

			@Override
			public void onUploadSuccess(String key, String fileUrl) {
				// The video upload is only complete once its cover is uploaded too; uploadState
				// stays uploading until uploadCover's callback resets it.
				uploadCover(videoThumbPath, key);// 上传视频封面
			}

			@Override
			public void onUploadProgress(String key, double percent) {
				// percent runs from 0 to 1 and is cut to an integer; for example 0.375 becomes 37
				// on the 100-step bar.
				uploadProgress = (int) (100 * percent);
				progressBar.setProgress(uploadProgress);
				progressBar.setVisibility(View.VISIBLE);
				uploadState = uploadingState;
			}
		});
	}

	/**
	 * 上传视频封面
	 * @param path 封面本地路径
	 * @param key 视频key
	 */
	private void uploadCover(String path, final String key) {
		String coverKey = QiniuUploader.getKey("richText", ".jpg");// 封面key
		QiniuUploader.getInstance().uploadFile(path, coverKey, new QiniuUploader.UploadCallback() {

			@Override
			public void onUploadFailure(int errCode, String errMsg) {
				// A token failure (1001) arrives on the HTTP thread, so the views are reset on the
				// UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
						uploadState = idleState;
						removeVideo(videoTag);
					}
				});
				// The views are reset for every failure code, but only code 2001 shows a toast.
				switch (errCode) {
					case 1001:
						break;
					case 2001:// 封面上传失败
						ToastHelper.showToast(R.string.upload_cover_failure);
						break;
				}
			}

			@Override
			public void onUploadSuccess(String fileKey, String fileUrl) {
				// Records both the local and the uploaded locations under the current tag; the
				// save step relies on this entry to replace the local paths.
				progressBar.setVisibility(View.GONE);
				uploadState = idleState;
				uploadedTags.add(videoTag);
				RichEntity info = new RichEntity();
				info.videoUrl = videoFile.path;
				info.imageUrl = videoThumbPath;
				// key is the video's key passed in from the video callback, while fileKey is the
				// cover's own key.
				info.netVideoUrl = StringUtils.getRichVideoUrl(key);
				info.netImageUrl = StringUtils.getRichVideoImage(fileKey);
				richEntities.put(videoTag, info);
			}
		});
	}

	@Override
	protected void onImageSelected(ImageFile imageFile) {
		super.onImageSelected(imageFile);
		// Inserted images (type 14) are not cropped: they are uploaded as picked.
		onImageCropped(imageFile);
	}

	@Override
	protected void onImageCropped(ImageFile imageFile) {
		super.onImageCropped(imageFile);
		// The loading indicator stays up until the upload callback hides it on either outcome.
		showTextLoading(R.string.uploading_image);
		String imageKey = QiniuUploader.getKey("richText", ".jpg");// 图片key
		QiniuUploader.getInstance().uploadFile(imageFile.Path, imageKey, new QiniuUploader.UploadCallback() {

			@Override
			public void onUploadFailure(int errCode, String errMsg) {
				switch (errCode) {
					case 1001:
						break;
					case 2001:
						ToastHelper.showToast(R.string.upload_cover_failure);
						break;
				}
				hideLoading();
			}

			@Override
			public void onUploadSuccess(String fileKey, String fileUrl) {
				hideLoading();
				// The resize suffix is appended to the key and sent to the server, whose reply
				// arrives in onDataReceived and is inserted there.
				loadHtmlImage(fileKey + "?imageView2/2/w/720");
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Popup entries dismiss the popup before applying their action; the toolbar buttons either
		// toggle a style or open a popup.
		switch (view.getId()) {
			case R.id.text_large:
				subActionPopup.dismiss();
				editor.setFontSize(5);
				break;
			case R.id.text_medium:
				subActionPopup.dismiss();
				editor.setFontSize(3);
				break;
			case R.id.text_small:
				subActionPopup.dismiss();
				editor.setFontSize(2);
				break;
			case R.id.text_color_0:
			case R.id.text_color_1:
			case R.id.text_color_2:
			case R.id.text_color_3:
			case R.id.text_color_4:
			case R.id.text_color_5:
			case R.id.text_color_6:
			case R.id.text_color_7:
			case R.id.text_color_8:
			case R.id.text_color_9:
				subActionPopup.dismiss();
				// The color comes from the tag set on the swatch in showTextColorPopup.
				editor.setTextColor(Color.parseColor((String) view.getTag()));
				break;
			case R.id.left_indent:
				subActionPopup.dismiss();
				editor.setIndent();
				break;
			case R.id.right_indent:
				subActionPopup.dismiss();
				editor.setOutdent();
				break;
			case R.id.align_left:
				subActionPopup.dismiss();
				editor.setAlignLeft();
				// Alignment changes are followed by refocusing the editor.
				editor.focusEditor();
				break;
			case R.id.align_center:
				subActionPopup.dismiss();
				editor.setAlignCenter();
				editor.focusEditor();
				break;
			case R.id.align_right:
				subActionPopup.dismiss();
				editor.setAlignRight();
				editor.focusEditor();
				break;
			case R.id.action_bold:
				// The style is toggled in the editor and the local flag is flipped to match;
				// onStateChangeListener later resets both flags from what the editor reports.
				editor.setBold();
				if (boldActive) {
					boldButton.setImageResource(R.drawable.action_bold);
					boldActive = false;
				} else {
					boldButton.setImageResource(R.drawable.action_bold_selected);
					boldActive = true;
				}
				break;
			case R.id.action_italic:
				editor.setItalic();
				if (italicActive) {
					italicButton.setImageResource(R.drawable.action_italic);
					italicActive = false;
				} else {
					italicButton.setImageResource(R.drawable.action_italic_selected);
					italicActive = true;
				}
				break;
			case R.id.action_underline:
				editor.setUnderline();
				if (underlineActive) {
					underlineButton.setImageResource(R.drawable.action_underline);
					underlineActive = false;
				} else {
					underlineButton.setImageResource(R.drawable.action_underline_selected);
					underlineActive = true;
				}
				break;
			case R.id.action_indent:
				showIndentPopup();
				break;
			case R.id.action_insert_image:
				showSelectPictureDialog(14);// 选择图片
				break;
			case R.id.action_insert_video:
				// Only one video can upload at a time because the upload fields hold a single
				// video.
				if (uploadState == uploadingState) {
					ToastHelper.showToast(getString(R.string.video_is_upload));
				} else {
					selectVideo(600000);// 选择视频，设置视频最大时长
				}
				break;
			case R.id.action_align:
				showAlignPopup();
				break;
			case R.id.action_txt_color:
				showTextColorPopup();
				break;
			case R.id.action_txt_size:
				showTextSizePopup();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes a loading indicator; with non-empty HTML it asks before leaving;
		// otherwise it leaves at once with no result data.
		if (isLoadingShown()) {
			hideLoading();
		} else if (!StringUtils.isEmpty(editor.getHtml())) {
			DialogHelper.showDoubleButtonDialog(this, getString(R.string.tip), getString(R.string.tips_exit_without_save), getString(R.string.cancel), getString(R.string.sure_leave),
					new DialogHelper.DoubleButtonListener() {
						@Override
						public void onRightButtonClick() {
							// An unfinished upload is cancelled before leaving so it does not keep
							// running after the screen closes.
							if (uploadState == uploadingState) {
								QiniuUploader.getInstance().cancelUpload(videoKey);
							}

							setResult(RESULT_CANCELED);
							finish();
						}

						@Override
						public void onLeftButtonClick() {
						}
					});
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onTextChange(String text) {
		// The first change after an insert moves the caret past the new element and resets the
		// size and color so typing continues in the default style.
		if (pendingImageInsert) {
			editor.placeCaretAtEnd();
			editor.setFontSize(3);
			editor.setTextColor(Color.parseColor("#4A4A4A"));
			pendingImageInsert = false;
		} else if (pendingVideoInsert) {
			editor.placeCaretAtEnd();
			editor.setFontSize(3);
			editor.setTextColor(Color.parseColor("#4A4A4A"));
			pendingVideoInsert = false;
		} else {
			// If the tracked video's tag has vanished from the HTML while it is still uploading,
			// the user deleted it, so the upload is cancelled and the tag is cleared so this check
			// does not fire again.
			if (!StringUtils.isEmpty(videoTag) && !text.contains(videoTag) && uploadState == uploadingState) {
				QiniuUploader.getInstance().cancelUpload(videoKey);
				progressBar.setVisibility(View.GONE);
				uploadState = idleState;
				videoTag = "";
			}
		}
	}

	@Override
	protected boolean isNetworkRequired() {
		return false;
	}

	private void readIntent() {
		Intent intent = getIntent();
		// Missing content_type defaults to 0, which gets the default title and hint.
		contentType = intent.getIntExtra("content_type", 0);
		content = intent.getStringExtra("content");
	}

	private void setupTitleBar() {
		// Unlisted content types keep this default title.
		int titleStringId = R.string.service_detail;

		if (contentType == 7) {
			titleStringId = R.string.activity_detail;
		} else if (contentType == 6) {
			titleStringId = R.string.micro_skill_description;
		} else if (contentType == 2) {
			titleStringId = R.string.add_content_title_skill_consideration;
		} else if (contentType == 3) {
			titleStringId = R.string.add_content_title_requirement_description;
		} else if (contentType == 4) {
			titleStringId = R.string.live_detail;
		}

		showTitleWithTextButton(getString(titleStringId), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		}, getString(R.string.save), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving is refused while the HTML is empty or a video is still uploading, so the
				// returned HTML never refers to a video whose upload is unfinished.
				String html = editor.getHtml();
				if (StringUtils.isEmpty(html)) {
					ToastHelper.showToast(R.string.description_is_empty);
				} else if (uploadState == uploadingState) {
					ToastHelper.showToast(getString(R.string.video_is_upload));
				} else {
					// For each uploaded tag the markup built from local paths is replaced by the
					// same markup built from the uploaded URLs; String.replace changes nothing if
					// the editor's HTML does not contain that exact text.
					if (!ListUtils.isNullOrEmpty(uploadedTags) && richEntities.size() > 0) {
						for (int i = 0; i < richEntities.size(); i++) {
							html = html.replace(buildVideoHtml(uploadedTags.get(i), richEntities.get(uploadedTags.get(i)).videoUrl, richEntities.get(uploadedTags.get(i)).imageUrl),
									buildVideoHtml(uploadedTags.get(i),richEntities.get(uploadedTags.get(i)).netVideoUrl,richEntities.get(uploadedTags.get(i)).netImageUrl));
						}
					}
					Intent intent = new Intent();
					intent.putExtra("content", html);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	private void initViews() {
		rootLayout = (FrameLayout) findViewById(R.id.rootLayout);
		// The listener drives the toolbar's visibility; the flag lets onDestroy remove it only
		// when it was added.
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		layoutListenerAdded = true;
		editor = (RichEditor) findViewById(R.id.editor_view);
		editor.setEditorFontSize(15);
		if (!StringUtils.isEmpty(content)) {
			// Plain text is turned into HTML. CRLF is replaced before bare LF so each Windows line
			// break gives one break, not two: "a\r\nb" becomes "a<br>b". The result is wrapped in
			// the same size and color the editor uses by default.
			if (!StringUtils.hasHTMLTag(content)) {
				content = content.replaceAll("\\r\\n", "<br>");
				content = content.replaceAll("\\n", "<br>");
				content = "<font color=\"#4A4A4A\" size=\"3\">" + content + "</font>";
			}
			editor.setHtml(content);
			editor.focusEditor();
		} else {
			int hintId = R.string.hint_input_description;
			// Every type except 2 and 3 ends up with the general description hint.
			if (contentType == 1) {
				hintId = R.string.hint_input_description;
			} else if (contentType == 6) {
				hintId = R.string.hint_input_description;
			} else if (contentType == 2) {
				hintId = R.string.skill_consideration_hint_long;
			} else if (contentType == 3) {
				hintId = R.string.requirement_description_hint;
			} else if (contentType == 4) {
				hintId = R.string.hint_input_description;
			} else if (contentType == 7) {
				hintId = R.string.hint_input_description;
			}
			editor.setPlaceholder(getString(hintId));
		}
		editor.setOnTextChangeListener(this);
		editor.setOnDecorationChangeListener(this);

		progressBar = (ProgressBar) findViewById(R.id.pb);
		progressBar.setMax(100);

		boldButton = (ImageButton) findViewById(R.id.action_bold);
		boldButton.setOnClickListener(this);

		italicButton = (ImageButton) findViewById(R.id.action_italic);
		italicButton.setOnClickListener(this);

		underlineButton = (ImageButton) findViewById(R.id.action_underline);
		underlineButton.setOnClickListener(this);

		textSizeButton = findViewById(R.id.action_txt_size);
		textSizeButton.setOnClickListener(this);

		textColorButton = findViewById(R.id.action_txt_color);
		textColorButton.setOnClickListener(this);

		alignButton = findViewById(R.id.action_align);
		alignButton.setOnClickListener(this);

		indentButton = findViewById(R.id.action_indent);
		indentButton.setOnClickListener(this);
		// On API level 19 exactly the image button is hidden and never gets a click listener.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			findViewById(R.id.action_insert_image).setVisibility(View.GONE);
		} else {
			findViewById(R.id.action_insert_image).setOnClickListener(this);
		}
		findViewById(R.id.action_insert_video).setOnClickListener(this);

		actionViewLayout = (LinearLayout) findViewById(R.id.action_view_layout);
		// Hidden until the layout listener sees the keyboard open.
		actionViewLayout.setVisibility(View.GONE);
	}

	private void loadHtmlImage(String key) {
		execute(OtherApi.getHtmlImageUrl(key), false);
	}

	private void insertImage(String url) {
		// The flag must be set before inserting, since the insert triggers the text-change
		// callback that clears it.
		pendingImageInsert = true;
		editor.insertImage(url, "");
	}

	private void insertVideo(String url, String img, String tag) {
		pendingVideoInsert = true;
		editor.insertVideo(url, img, tag);
	}

	private void removeVideo(String tag) {
		editor.deleteVideo(tag);
	}

	private void showTextSizePopup() {
		// Builds one text entry per size; each gets the id onClick switches on.
		LinearLayout contentView = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.popup_richeditor_subaction,
                (ViewGroup) findViewById(android.R.id.content), false);
		for (int i = 0; i < textSizeIds.length; i++) {
			TextView text = new TextView(this);
			text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			text.setText(textSizeLabels[i]);
			text.setPadding(popupPadding, popupPadding, popupPadding, popupPadding);
			text.setId(textSizeIds[i]);
			text.setOnClickListener(this);
			contentView.addView(text);
		}
		showPopup(contentView, textSizeButton);
	}

	private void showTextColorPopup() {
		LinearLayout contentView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup_richeditor_textcolor,
                (ViewGroup) findViewById(android.R.id.content), false);
		// Each swatch's background must be a GradientDrawable, otherwise the cast fails; setting
		// its color tints the swatch.
		for (int i = 0; i < textColorIds.length; i++) {
			View colorView = contentView.findViewById(textColorIds[i]);
			GradientDrawable gd = (GradientDrawable) colorView.getBackground();
			gd.setColor(Color.parseColor(textColors[i]));
			colorView.setTag(textColors[i]);
			colorView.setOnClickListener(this);
		}
		showPopup(contentView, textColorButton);
	}

	private void showAlignPopup() {
		LinearLayout contentView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup_richeditor_subaction,
                (ViewGroup) findViewById(android.R.id.content), false);
		for (int i = 0; i < alignIds.length; i++) {
			TextView text = new TextView(this);
			text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			text.setText(alignLabels[i]);
			text.setPadding(popupPadding, popupPadding, popupPadding, popupPadding);
			text.setId(alignIds[i]);
			text.setOnClickListener(this);
			contentView.addView(text);
		}
		showPopup(contentView, alignButton);
	}

	private void showIndentPopup() {
		LinearLayout contentView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup_richeditor_subaction,
                (ViewGroup) findViewById(android.R.id.content), false);
		for (int i = 0; i < indentIds.length; i++) {
			TextView text = new TextView(this);
			text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			text.setText(indentLabels[i]);
			text.setPadding(popupPadding, popupPadding, popupPadding, popupPadding);
			text.setId(indentIds[i]);
			text.setOnClickListener(this);
			contentView.addView(text);
		}
		showPopup(contentView, indentButton);
	}

	private void showPopup(View contentView, View anchorView) {
		// Measures with the largest size a MeasureSpec can hold in AT_MOST mode, so the content
		// takes its natural size before the popup is created.
		contentView.measure(View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST));
		int popupWidth = contentView.getMeasuredWidth();
		int popupHeight = contentView.getMeasuredHeight();
		int[] location = new int[2];
		anchorView.getLocationOnScreen(location);
		// A new popup replaces subActionPopup each time, so onClick always dismisses the one shown
		// last.
		subActionPopup = new PopupWindow(contentView, popupWidth, popupHeight, true);
		subActionPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		subActionPopup.setOutsideTouchable(true);
		// Centers the popup on the anchor and clamps it 4dp inside the screen's short side.
		// Example: anchor at x 500 with width 100 and popup width 300 gives 500 - 150 + 50 = 400.
		// The y position puts the popup right above the anchor.
		int x = location[0] - popupWidth / 2 + anchorView.getWidth() / 2;
		if (x <= 0) {
			x = DensityUtils.dp2px(4.0F);
		}
		if (x + popupWidth >= getYYApplication().screenShortSide) {
			x = getYYApplication().screenShortSide - popupWidth - DensityUtils.dp2px(4.0F);
		}
		int y = location[1] - popupHeight;
		subActionPopup.showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP, x, y);
	}

	@Override
	public void onStateChangeListener(String text, List<RichEditor.Type> types) {
		if (types.contains(RichEditor.Type.BOLD)) {
			boldButton.setImageResource(R.drawable.action_bold_selected);
			boldActive = true;
		} else {
			boldButton.setImageResource(R.drawable.action_bold);
			boldActive = false;
		}
		if (types.contains(RichEditor.Type.ITALIC)) {
			italicButton.setImageResource(R.drawable.action_italic_selected);
			italicActive = true;
		} else {
			italicButton.setImageResource(R.drawable.action_italic);
			italicActive = false;
		}
		if (types.contains(RichEditor.Type.UNDERLINE)) {
			underlineButton.setImageResource(R.drawable.action_underline_selected);
			underlineActive = true;
		} else {
			underlineButton.setImageResource(R.drawable.action_underline);
			underlineActive = false;
		}
	}

	/**
	 * 构建InsertHtml
	 */
	private String buildVideoHtml(String id, String videoUrl, String img) {
		// Save-time replacement works only if this text matches what the editor holds for a video,
		// so the attribute order and spacing must stay as they are.
		String html = ("<video id=\"" + id + "\"" + " style=\"width: 100%; margin-left: 0%;\" controls=\"controls\" preload=\"none\" src=\"" + videoUrl + "\" type=\"video/mp4\" " +
                "poster=\"" + img + "\"></video>");
		HttpLogger.i(html);
		return html;
	}
}
