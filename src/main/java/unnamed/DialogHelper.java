/*
 * Builds and shows Android Dialog popups from static methods. Each method inflates its own layout,
 * wires clicks to a caller-supplied callback interface, then sizes, positions and shows the
 * window. Most dialogs are one of two kinds: centered boxes whose width is a fraction of
 * YYApplication.getInstance().screenShortSide, or bottom sheets that span the full short side, sit
 * at Gravity.BOTTOM, dim the background and use R.style.window_anim. Apart from what each listener
 * closure captures, the only shared state is the static score and anonymous fields, which the
 * evaluation dialog resets on every call and then updates from its listeners. Some dialogs finish
 * the host Activity, and the QR dialogs cast the Context to BaseViewActivity, so those need an
 * Activity of that type.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.home.model.Channel;
import com.nordavel.yuenr.home.model.ChannelLevelTwo;
import com.nordavel.yuenr.live.model.PlayBack;
import com.nordavel.yuenr.ui.base.BaseViewActivity;
import com.nordavel.yuenr.view.NoScrollGridView;

import java.util.List;

/**
 * 弹出dialog行为的封装类
 */
public class DialogHelper {

	/**
	 * Receives the choice from the two-button dialogs. The dialog has already been dismissed by
	 * the time either method runs.
	 */
	public interface DoubleButtonListener {
		void onLeftButtonClick();

		void onRightButtonClick();
	}

	/**
	 * Callback for the single-button dialog. It runs while the dialog is still showing, and the
	 * dialog is dismissed right after it returns.
	 */
	public interface SingleButtonListener {
		void onButtonClick();
	}

	/**
	 * Choices from the bottom-sheet picture picker. The sheet is dismissed after either call, and
	 * its cancel row calls neither method.
	 */
	public interface PictureSelectListener {
		void onCameraClick();

		void onAlbumClick();
	}

	/**
	 * Choices from the bottom-sheet video picker. Record and select each call one method before
	 * the sheet is dismissed.
	 */
	public interface VideoSelectListener {
		void onRecordVideoClick();

		void onSelectVideoClick();
	}

	/**
	 * Receives the label text of the tapped row, read back from its TextView at click time, rather
	 * than an index into the array passed in.
	 */
	public interface ServiceTypeListener {
		void onServiceTypeClick(String text);
	}

	/**
	 * Receives the displayed text of the tapped report reason, so the value depends on the
	 * layout's string resources.
	 */
	public interface ReportTypeListener {
		void onReportTypeClick(String text);
	}

	public interface ImageSaveListener {
		void onSaveClick();

		void onCancelClick();
	}

	/**
	 * Called by the evaluation dialog's close icon after the dialog has been dismissed.
	 */
	public interface EvaluateCloseListener {
		void onCloseClick();
	}

	/**
	 * Receives the trimmed comment text, the current anonymity toggle and a whole-number score of
	 * at least 1. The evaluation dialog stays open after this call.
	 */
	public interface EvaluateSubmitListener {
		void onSubmitEvaluatelClick(String content, boolean isAnonymity,
									int score);
	}

	public interface SetManagerListener {
		void onSetManagerClick();
	}

	public interface ManagerListListener {
		void onManagerListClick();
	}

	public interface BanSayListener {
		void onBanSayClick();
	}

	/**
	 * Actions from the micro-skill edit sheet. The two move callbacks receive the TextView that
	 * was tapped, so the caller can inspect or restyle that row.
	 */
	public interface MicroSkillEditListener {
		void onDelete();

		void onMoveDown(TextView moveDown);

		void onMoveUp(TextView moveUp);

		void onEdit();
	}

	/**
	 * Each method receives the skillId that was passed to showSkillMoreDialog, captured when the
	 * dialog is built.
	 */
	public interface SkillMoreListener {
		void onEdit(long skillId);

		void onShare(long skillId);

		void onOnline(long skillId);

		void onOffline(long skillId);

		void onDelete(long skillId);
	}

	/**
	 * onPasswordClick gets the dialog, the tapped view and a trimmed, non-empty password, and the
	 * dialog is dismissed right after it returns. onCancel runs only when the dialog is canceled,
	 * not when it is dismissed by the submit button.
	 */
	public interface PasswordListener {
		void onPasswordClick(Dialog dialog, View v, String password);
		void onCancel();
	}

	public interface TestLiveTypeListener {
		void chooseVideoLive();

		void chooseAudioLive();
	}

	public interface TagSelectListener {
		void selectTag(String tag);
	}

	/**
	 * Choices from the sheet returned by selectLiveType. The sheet closes only when one of these
	 * methods has been called.
	 */
	public interface LiveTypeListener {
		void choosePublicLive();

		void choosePsdLive();
	}

	/**
	 * Receives the two ids that were given to showLiveSuccessDialog, unchanged.
	 */
	public interface LiveAddListener {
		void add(long activeId, long liveRoomId);
	}

	/**
	 * groupPosition is the index in the list as passed, counting null entries. childPosition
	 * indexes that group's secondList, and channelId is the tapped Channel's id.
	 */
	public interface ChannelChooser {
		void choosePosition(int groupPosition, int childPosition, long channelId);
	}

	/**
	 * Choices from the address sheet built on the live-type layout: the first row maps to
	 * chooseOffline and the second to chooseOnline.
	 */
	public interface AddressChooser {
		void chooseOffline();
		void chooseOnline();
	}

	/**
	 * Shortest overload: no listener, so both buttons only close the dialog.
	 */
	public static void showDoubleButtonDialog(Context context, String content,
			String btnLeftName, String btnRightName) {
		showDoubleButtonDialog(context, content, btnLeftName, btnRightName,
				null);
	}

	/**
	 * Passes a null title, which hides the title row, and forwards the listener unchanged.
	 */
	public static void showDoubleButtonDialog(Context context, String content,
			String btnLeftName, String btnRightName,
			final DoubleButtonListener listener) {
		showDoubleButtonDialog(context, null, content, btnLeftName,
				btnRightName, listener);
	}

	/**
	 * content must be non-null, because contains is called on it. A null or empty title hides the
	 * title view entirely instead of leaving a blank row.
	 */
	public static void showDoubleButtonDialog(Context context, String title,
			String content, String btnLeftName, String btnRightName,
			final DoubleButtonListener listener) {
		final Dialog dialog = new Dialog(context, R.style.no_title_dialog);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_double_btn, null);

		TextView dialogTitle = (TextView) contentView.findViewById(R.id.title);
		if (StringUtils.isEmpty(title)) {
			dialogTitle.setVisibility(View.GONE);
		} else {
			dialogTitle.setVisibility(View.VISIBLE);
			dialogTitle.setText(title);
		}
		TextView dialogContent = (TextView) contentView
				.findViewById(R.id.content);
		// Text with line breaks is left-aligned so the lines start at the same edge; single-line
		// text is centered. For example, "A\nB" gets Gravity.LEFT, while "Delete?" is centered.
		if (content.contains("\r\n") || content.contains("\n")) {
			dialogContent.setGravity(Gravity.LEFT);
		} else {
			dialogContent.setGravity(Gravity.CENTER_HORIZONTAL);
		}
		dialogContent.setText(content);

		Button btnLeft = (Button) contentView.findViewById(R.id.left_btn);
		Button btnRight = (Button) contentView.findViewById(R.id.right_btn);

		btnLeft.setText(btnLeftName);
		btnRight.setText(btnRightName);

		btnLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback, so a listener that opens another
				// dialog does not stack it on top of this one.
				dialog.dismiss();
				if (listener != null) {
					listener.onLeftButtonClick();
				}
			}
		});
		btnRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener
							.onRightButtonClick();
				}
			}
		});

		// Width is 85 percent of the screen's short side, multiplied before dividing in integer
		// arithmetic: 1080 * 85 / 100 = 918 pixels. The height wraps the content.
		dialog.setContentView(contentView, new ViewGroup.LayoutParams(
				YYApplication.getInstance().screenShortSide * 85 / 100,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// A back press or an outside tap closes the dialog without calling either listener method.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();
	}

	/**
	 * Same layout and wiring as showDoubleButtonDialog, but back presses and outside taps are
	 * turned off. The dialog closes only through one of its two buttons, so a non-null listener
	 * always learns which one was chosen.
	 */
	public static void showChooseRequiredDialog(Context context, String title,
												String content, String btnLeftName, String btnRightName,
												final DoubleButtonListener listener) {

		final Dialog dialog = new Dialog(context, R.style.no_title_dialog);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_double_btn, null);

		TextView dialogTitle = (TextView) contentView.findViewById(R.id.title);
		if (StringUtils.isEmpty(title)) {
			dialogTitle.setVisibility(View.GONE);
		} else {
			dialogTitle.setVisibility(View.VISIBLE);
			dialogTitle.setText(title);
		}
		TextView dialogContent = (TextView) contentView
				.findViewById(R.id.content);
		if (content.contains("\r\n") || content.contains("\n")) {
			dialogContent.setGravity(Gravity.LEFT);
		} else {
			dialogContent.setGravity(Gravity.CENTER_HORIZONTAL);
		}
		dialogContent.setText(content);

		Button btnLeft = (Button) contentView.findViewById(R.id.left_btn);
		Button btnRight = (Button) contentView.findViewById(R.id.right_btn);

		btnLeft.setText(btnLeftName);
		btnRight.setText(btnRightName);

		btnLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onLeftButtonClick();
				}
			}
		});
		btnRight.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener
							.onRightButtonClick();
				}
			}
		});

		dialog.setContentView(contentView, new ViewGroup.LayoutParams(
				YYApplication.getInstance().screenShortSide * 85 / 100,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		dialog.show();
	}

	/**
	 * Adds alignCenter to the full double-button variant. Everything else, including the 85
	 * percent width and cancel behaviour, matches the other overloads.
	 */
	public static void showDoubleButtonDialog(Context context, String title,
			String content, boolean alignCenter, String btnLeftName,
			String btnRightName, final DoubleButtonListener listener) {
		final Dialog dialog = new Dialog(context, R.style.no_title_dialog);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_double_btn, null);

		TextView dialogTitle = (TextView) contentView.findViewById(R.id.title);
		if (StringUtils.isEmpty(title)) {
			dialogTitle.setVisibility(View.GONE);
		} else {
			dialogTitle.setVisibility(View.VISIBLE);
			dialogTitle.setText(title);
		}
		TextView dialogContent = (TextView) contentView
				.findViewById(R.id.content);
		// alignCenter forces centered text even when content contains line breaks. When it is
		// false, the newline rule of the other variants applies.
		if (alignCenter) {
			dialogContent.setGravity(Gravity.CENTER_HORIZONTAL);
		} else {
			if (content.contains("\r\n") || content.contains("\n")) {
				dialogContent.setGravity(Gravity.LEFT);
			} else {
				dialogContent.setGravity(Gravity.CENTER_HORIZONTAL);
			}
		}
		dialogContent.setText(content);

		Button btnLeft = (Button) contentView.findViewById(R.id.left_btn);
		Button btnRight = (Button) contentView.findViewById(R.id.right_btn);

		btnLeft.setText(btnLeftName);
		btnRight.setText(btnRightName);

		btnLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onLeftButtonClick();
				}
			}
		});
		btnRight.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener
							.onRightButtonClick();
				}
			}
		});

		dialog.setContentView(contentView, new ViewGroup.LayoutParams(
				YYApplication.getInstance().screenShortSide * 85 / 100,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();
	}

	/**
	 * Content-only form: no title, no callback, no dismiss listener, and outside taps close it.
	 */
	public static void showSingleDialog(Context context, String content,
			String buttonName) {
		showSingleDialog(context, null, content, buttonName, null, null, true);
	}

	/**
	 * Adds a button callback, which runs before the dialog is dismissed. The title stays hidden
	 * and outside taps still close it.
	 */
	public static void showSingleDialog(Context context, String content,
			String buttonName, SingleButtonListener buttonListener) {
		showSingleDialog(context, null, content, buttonName, buttonListener,
				null, true);
	}

	/**
	 * Shows a title above the content. No button callback or dismiss listener is registered.
	 */
	public static void showSingleDialog(Context context, String title,
			String content, String buttonName) {
		showSingleDialog(context, title, content, buttonName, null, null, true);
	}

	/**
	 * Shared by all evaluation dialogs: score holds the last whole-number rating, and anonymous
	 * holds the toggle state. showEvaluateDialog sets both back to 0 and false on every call, so
	 * an earlier dialog's values do not leak into a new one.
	 */
	private static int score = 0;
	private static boolean anonymous = false;

	/**
	 * canceledOnTouchOutside controls only outside taps; back always cancels because
	 * setCancelable(true) is set. When a dismissListener is given, it runs for button, back and
	 * outside-tap closes alike.
	 */
	public static void showSingleDialog(Context context, String title,
			String content, String buttonName,
			final SingleButtonListener buttonListener,
			OnDismissListener dismissListener, boolean canceledOnTouchOutside) {
		final Dialog dialog = new Dialog(context, R.style.no_title_dialog);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_single_btn, null);

		TextView dialogTitle = (TextView) contentView.findViewById(R.id.title);
		if (StringUtils.isEmpty(title)) {
			dialogTitle.setVisibility(View.GONE);
		} else {
			dialogTitle.setVisibility(View.VISIBLE);
			dialogTitle.setText(title);
		}
		TextView dialogContent = (TextView) contentView
				.findViewById(R.id.content);
		if (content.contains("\r\n") || content.contains("\n")) {
			dialogContent.setGravity(Gravity.LEFT);
		} else {
			dialogContent.setGravity(Gravity.CENTER_HORIZONTAL);
		}
		dialogContent.setText(content);

		Button button = (Button) contentView.findViewById(R.id.button);
		button.setText(buttonName);
		// Unlike the two-button dialogs, the callback runs first and dismiss second, so the
		// listener runs while this dialog is still on screen.
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonListener != null) {
					buttonListener.onButtonClick();
				}
				dialog.dismiss();
			}
		});

		// Width is 610/720 of the short side: 1080 * 610 / 720 = 915 pixels. The multiplication
		// happens before the integer division so precision is not lost.
		dialog.setContentView(contentView, new ViewGroup.LayoutParams(
				YYApplication.getInstance().screenShortSide * 610 / 720,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		if (dismissListener != null) {
			dialog.setOnDismissListener(dismissListener);
		}

		dialog.show();
	}

	/**
	 * Bottom sheet with camera, album and cancel rows. The first two call pictureListener when it
	 * is non-null and then dismiss; cancel only dismisses.
	 */
	public static void showSelectPictureDialog(Context context,
			final PictureSelectListener pictureListener) {
		final Dialog dialog = new Dialog(context, R.style.no_title_dialog);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_select_picture, null);

		contentView.findViewById(R.id.camera).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (pictureListener != null) {
							pictureListener
									.onCameraClick();
						}
						dialog.dismiss();
					}
				});

		contentView.findViewById(R.id.album).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (pictureListener != null) {
							pictureListener
									.onAlbumClick();
						}
						dialog.dismiss();
					}
				});

		contentView.findViewById(R.id.cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		// Bottom sheets span the whole short side and wrap their height.
		dialog.setContentView(contentView, new ViewGroup.LayoutParams(
				YYApplication.getInstance().screenShortSide,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// The window is set up before show: pinned to the bottom edge, background dimmed, and
		// given the slide animation style shared by all the sheets here.
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setWindowAnimations(R.style.window_anim);

		dialog.show();
	}

	/**
	 * Same bottom-sheet pattern as the picture picker, with record and select rows mapped to
	 * videoListener.
	 */
	public static void showSelectVideoDialog(Context context,
			final VideoSelectListener videoListener) {
		final Dialog dialog = new Dialog(context, R.style.no_title_dialog);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_select_video, null);

		contentView.findViewById(R.id.record).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (videoListener != null) {
							videoListener.onRecordVideoClick();
						}
						dialog.dismiss();
					}
				});

		contentView.findViewById(R.id.select).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (videoListener != null) {
							videoListener.onSelectVideoClick();
						}
						dialog.dismiss();
					}
				});

		contentView.findViewById(R.id.cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		dialog.setContentView(contentView, new ViewGroup.LayoutParams(
				YYApplication.getInstance().screenShortSide,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setWindowAnimations(R.style.window_anim);

		dialog.show();
	}

	/**
	 * types must have at least two entries, or indexing throws. Two entries give a two-row sheet;
	 * with three or more, only indices 0 to 2 are shown.
	 */
	public static void showSelectServiceTypeDialog(final Context context,
			String[] types, final ServiceTypeListener serviceTypeListener) {
		final Dialog dialog = new Dialog(context, R.style.no_title_dialog);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_select_service_type, null);

		final TextView tvFirst = (TextView) contentView.findViewById(R.id.first);
		final TextView tvSecond = (TextView) contentView.findViewById(R.id.second);
		final TextView tvThird = (TextView) contentView.findViewById(R.id.third);

		tvFirst.setText(types[0]);
		// With exactly two types, the middle row is hidden and types[1] goes into the third
		// TextView, so the visible rows are the first and the last.
		if (types.length == 2) {
			contentView.findViewById(R.id.second_layout).setVisibility(
					View.GONE);
			tvThird.setText(types[1]);
		} else {
			tvSecond.setText(types[1]);
			tvThird.setText(types[2]);
		}

		tvFirst.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (serviceTypeListener != null) {
					// The label is read from the view when tapped. With two types, tapping tvThird
					// reports types[1].
					serviceTypeListener.onServiceTypeClick(tvFirst.getText()
							.toString());
				}
				dialog.dismiss();
			}
		});
		tvSecond.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (serviceTypeListener != null) {
					serviceTypeListener.onServiceTypeClick(tvSecond.getText()
							.toString());
				}
				dialog.dismiss();
			}
		});
		tvThird.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (serviceTypeListener != null) {
					serviceTypeListener.onServiceTypeClick(tvThird.getText()
							.toString());
				}
				dialog.dismiss();
			}
		});

		contentView.findViewById(R.id.cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		dialog.setContentView(contentView, new ViewGroup.LayoutParams(
				YYApplication.getInstance().screenShortSide,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setWindowAnimations(R.style.window_anim);

		dialog.show();
	}

	/**
	 * Delete-only variant: passing a null copy listener hides the copy row.
	 */
	public static void showMessageDeleteDialog(Context context,
			OnClickListener deleteClickListener) {
		showMessageCopyDeleteDialog(context, null, deleteClickListener);
	}

	public static void showMessageCopyDeleteDialog(final Context context,
			final OnClickListener copyClickListener,
			final OnClickListener deleteClickListener) {
		final Dialog dialog = new Dialog(context, R.style.no_title_dialog);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_message_copy_delete, null);

		// A null copy listener hides the copy row's container. The copy button is still bound
		// below, so its handler keeps its own null check.
		if (copyClickListener == null) {
			contentView.findViewById(R.id.copy_layout).setVisibility(View.GONE);
		}
		contentView.findViewById(R.id.copy).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (copyClickListener != null) {
							copyClickListener.onClick(v);
						}
						dialog.dismiss();
					}
				});

		contentView.findViewById(R.id.delete).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (deleteClickListener != null) {
							deleteClickListener.onClick(v);
						}
						dialog.dismiss();
					}
				});

		// Width is three quarters of the short side, for example 1080 * 3 / 4 = 810 pixels.
		dialog.setContentView(contentView, new ViewGroup.LayoutParams(
				YYApplication.getInstance().screenShortSide * 3 / 4,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();
	}

	/**
	 * Shows a QR bitmap with close and save controls. The context must be a BaseViewActivity,
	 * because the save tap casts it. Saving leaves the dialog open and can be repeated.
	 */
	public static void showQRImageDialog(final Context context, Bitmap bit, final String fileName, boolean needLogo) {
		final Dialog dialog = new Dialog(context, R.style.no_title_dialog);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_qrcode, null);

		ImageView iv_close = (ImageView) contentView.findViewById(R.id.iv_close);
		final ImageView qrcode = (ImageView) contentView.findViewById(R.id.iv_qrcode);
		ImageView launcher = (ImageView) contentView.findViewById(R.id.iv_launcher);
		// needLogo can only make the launcher icon visible. When it is false, the view keeps
		// whatever visibility the layout gives it.
		if (needLogo) {
			launcher.setVisibility(View.VISIBLE);
		}
		final TextView tv_save = (TextView) contentView.findViewById(R.id.tv_save);

		iv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		qrcode.setImageBitmap(bit);
		// No layout params are passed here, so the dialog is sized from the inflated layout.
		dialog.setContentView(contentView);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		// The parameter is not declared final, so it is copied into a final local that the
		// anonymous listener can capture.
		final Bitmap bitmap = bit;
		tv_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseViewActivity) context).saveQRImage(bitmap, fileName);
			}
		});
	}

	/**
	 * Centered save/cancel box. onCancelClick is never called from here; the cancel row only
	 * dismisses.
	 */
	public static void showImageSaveDialog(final Context context,
			final ImageSaveListener imageListener) {
		final Dialog dialog = new Dialog(context, R.style.no_title_dialog);
		final View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_image_save, null);

		contentView.findViewById(R.id.save).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (imageListener != null) {
							// The save button is disabled before the callback, so repeated taps
							// arriving before dismiss cannot reach onSaveClick again. With a null
							// listener, the tap only dismisses.
							contentView.findViewById(R.id.save).setEnabled(
									false);
							imageListener.onSaveClick();
						}
						dialog.dismiss();
					}
				});

		contentView.findViewById(R.id.cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		// Width is the short side minus 64 dp converted to pixels by DensityUtils, which leaves a
		// margin on each side.
		dialog.setContentView(contentView, new ViewGroup.LayoutParams(
				YYApplication.getInstance().screenShortSide - DensityUtils.dp2px(64.0F),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		dialog.show();
	}

	/**
	 * Bottom sheet with five fixed report reasons plus cancel. Each reason passes its displayed
	 * text to reportTypeListener and then dismisses.
	 */
	public static void showReportSkillDialog(final Context context,
			final ReportTypeListener reportTypeListener) {
		final Dialog dialog = new Dialog(context, R.style.no_title_dialog);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_report_skill, null);

		final TextView tv_salacity = (TextView) contentView
				.findViewById(R.id.tv_salacity);
		final TextView tv_reactionaryPolitics = (TextView) contentView
				.findViewById(R.id.tv_reactionary_politics);
		final TextView tv_fakeSms = (TextView) contentView
				.findViewById(R.id.tv_fake_sms);
		final TextView tv_adMore = (TextView) contentView
				.findViewById(R.id.tv_ad_more);
		final TextView tv_other = (TextView) contentView
				.findViewById(R.id.tv_other);

		tv_salacity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (reportTypeListener != null) {
					reportTypeListener.onReportTypeClick(tv_salacity.getText()
							.toString());
				}
				dialog.dismiss();
			}
		});
		tv_reactionaryPolitics.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (reportTypeListener != null) {
					reportTypeListener
							.onReportTypeClick(tv_reactionaryPolitics.getText()
									.toString());
				}
				dialog.dismiss();
			}
		});
		tv_fakeSms.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (reportTypeListener != null) {
					reportTypeListener.onReportTypeClick(tv_fakeSms.getText()
							.toString());
				}
				dialog.dismiss();
			}
		});
		tv_adMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (reportTypeListener != null) {
					reportTypeListener.onReportTypeClick(tv_adMore.getText()
							.toString());
				}
				dialog.dismiss();
			}
		});
		tv_other.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (reportTypeListener != null) {
					reportTypeListener.onReportTypeClick(tv_other.getText()
							.toString());
				}
				dialog.dismiss();
			}
		});

		contentView.findViewById(R.id.cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		dialog.setContentView(contentView, new ViewGroup.LayoutParams(
				YYApplication.getInstance().screenShortSide,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setWindowAnimations(R.style.window_anim);

		dialog.show();
	}

	/**
	 * Moderation sheet for targetUser inside user's room. Its rows and checks depend on whether
	 * YYApplication reports the signed-in account as user, and on whether the target is already
	 * banned.
	 */
	public static void showManageDialog(final Context context, final User user,
			final User targetUser, boolean alreadyBanSay,
			final SetManagerListener setManagerListener,
			final ManagerListListener managerListListener,
			final BanSayListener banSayListener) {
		final Dialog dialog = new Dialog(context, R.style.no_title_dialog);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_manage, null);

		final TextView tv_setManage = (TextView) contentView
				.findViewById(R.id.tv_set_manage);
		final TextView tv_managerList = (TextView) contentView
				.findViewById(R.id.tv_manager_list);
		final TextView tv_banSay = (TextView) contentView
				.findViewById(R.id.tv_ban_say);
		final View view_top = contentView.findViewById(R.id.view_top);
		final View view_middle = contentView.findViewById(R.id.view_middle);

		tv_setManage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// If isSameUser matches the target's id, making them a manager is refused with a
				// toast and the dialog stays open. Otherwise the callback runs and the dialog
				// closes.
				if (YYApplication.getInstance().isSameUser(targetUser.id)) {
					ToastHelper.showToast(context.getString(R.string.cannot_bocome_manager_yourself));
				} else {
					if (setManagerListener != null) {
						setManagerListener.onSetManagerClick();
					}
					dialog.dismiss();
				}

			}
		});
		tv_managerList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (managerListListener != null) {
					managerListListener.onManagerListClick();
				}
				dialog.dismiss();
			}
		});
		tv_banSay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 禁言，如果要禁言的是自己或者主播，则给出错误提示
				if (YYApplication.getInstance().isSameUser(targetUser.id)) {
					ToastHelper.showToast(context.getString(R.string.cannot_forbid_youself));
				} else if (targetUser.id == user.id) {
					ToastHelper.showToast(context.getString(R.string.cannot_ban_anchor));
				} else {
					if (banSayListener != null) {
						banSayListener.onBanSayClick();
					}
					dialog.dismiss();
				}
			}
		});

		// 设置管理员和管理员列表只有主播才有，其他人登录隐藏
		if (!YYApplication.getInstance().isSameUser(user.id)) {
			// When the signed-in account is not user, only the ban row and cancel remain. The ban
			// row takes the standalone item background and both dividers are hidden so no
			// separators are left dangling.
			tv_setManage.setVisibility(View.GONE);
			tv_managerList.setVisibility(View.GONE);
			tv_banSay.setBackgroundResource(R.drawable.dialog_item_selector);
			view_middle.setVisibility(View.GONE);
			view_top.setVisibility(View.GONE);
		}

		// An already banned target shows the already_ban_say text, and the row is disabled, so its
		// click handler cannot fire.
		if (alreadyBanSay) {
			tv_banSay.setText(context.getString(R.string.already_ban_say));
			tv_banSay.setEnabled(false);
		}

		contentView.findViewById(R.id.cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		dialog.setContentView(contentView, new ViewGroup.LayoutParams(
				YYApplication.getInstance().screenShortSide,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setWindowAnimations(R.style.window_anim);

		dialog.show();
	}

	/**
	 * Non-cancelable rating form. Results go out only through submitListener, and the close icon
	 * is the only way to close the dialog.
	 */
	public static void showEvaluateDialog(final Context context,
			final EvaluateCloseListener closeListener,
			final EvaluateSubmitListener submitListener) {
		// Resets the shared static state before any listener can read it, so each dialog starts
		// with score 0 and anonymity off.
		anonymous = false;
		score = 0;

		final Dialog dialog = new Dialog(context, R.style.no_title_dialog);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_evaluate, null);

		ImageView iv_close = (ImageView) contentView.findViewById(R.id.iv_close);
		TextView tv_submit = (TextView) contentView.findViewById(R.id.submit);
		final EditText et_content = (EditText) contentView.findViewById(R.id.et_content);
		final TextView tv_score = (TextView) contentView.findViewById(R.id.tv_score);
		LinearLayout ll_anonymity = (LinearLayout) contentView.findViewById(R.id.ll_isAnonymity);
		final ImageView iv_anonymity = (ImageView) contentView.findViewById(R.id.iv_isAnonymity);
		RatingBar ratingBar = (RatingBar) contentView.findViewById(R.id.rating_bar);

		// Format argument 0 keeps the label in step with the score that was just reset.
		tv_score.setText(context.getString(R.string.evaluate_score,0));

		ll_anonymity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon shows the state after the toggle: going from false to true sets
				// ic_state_identified, and going back sets ic_state_unidentified.
				if (anonymous) {
					iv_anonymity.setImageResource(R.drawable.ic_state_unidentified);
				} else {
					iv_anonymity.setImageResource(R.drawable.ic_state_identified);
				}
				anonymous = !anonymous;
			}
		});

		ratingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// The float rating is truncated: 3.5 becomes 3, and any rating below 1 becomes 0,
				// which submit rejects.
				score = (int)rating;
				tv_score.setText(context.getString(R.string.evaluate_score,score));
			}
		});

		iv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// closeListener and submitListener are called without null checks, so callers must
				// pass both.
				closeListener.onCloseClick();
			}
		});

		tv_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A score of 0 shows a centered toast and submits nothing. Submit never dismisses,
				// so the dialog stays until the close icon is tapped.
				if (score<=0) {
					ToastHelper.showToastInCenter(context.getString(R.string.toast_for_empty_info, "分数"));
				} else {
					String content = et_content.getText().toString().trim();
					submitListener.onSubmitEvaluatelClick(content,anonymous,score);
				}

			}
		});

		dialog.setContentView(contentView, new ViewGroup.LayoutParams(
				YYApplication.getInstance().screenShortSide,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		dialog.show();
	}

	/**
	 * Shows text in a wrap-content window placed by the caller's gravity value. It is
	 * non-cancelable, so only the close icon ends it.
	 */
	public static void showNotificationDialog(final Context context, String content, int gravity) {
		final Dialog dialog = new Dialog(context, R.style.no_title_dialog);
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_notification, null);

		contentView.findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
		});
		TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
		tv_content.setText(content);

		dialog.setContentView(contentView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		window.setGravity(gravity);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		dialog.show();
	}

	/**
	 * Notice that finishes activity with result code 1 however it closes: through the button, or
	 * through a back press, since cancelable keeps the Dialog default.
	 */
	public static void showBeBanner(final Activity activity) {
		final Dialog dialog = new Dialog(activity, R.style.no_title_dialog);
		View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_tobe_banner, null);

		contentView.findViewById(R.id.banner_dialog_know).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				activity.setResult(1);
				activity.finish();
			}
		});


		dialog.setContentView(contentView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		// Any dismissal, including the button's own dismiss and a back-press cancel, runs
		// setResult(1) and finish, so the activity cannot continue after this dialog.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog1) {
				dialog.cancel();
				activity.setResult(1);
				activity.finish();
			}
		});
		dialog.show();
	}

	/**
	 * Bottom sheet with edit, move up, move down, delete and cancel. The two flags grey out and
	 * disable a move option, for example at the ends of a list.
	 */
	public static void showEditMicroSkillDialog(final Context context,
			boolean moveUpDisable, boolean moveDownDisable,
			final MicroSkillEditListener listener) {
		final Dialog dialog = new Dialog(context, R.style.no_title_dialog);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_edit_micro_skill, null);
		TextView editText = (TextView) contentView.findViewById(R.id.tv_edit);
		final TextView moveUpText = (TextView) contentView.findViewById(R.id.tv_move_up);
		final TextView moveDownText = (TextView) contentView.findViewById(R.id.tv_move_down);
		TextView deleteText = (TextView) contentView.findViewById(R.id.tv_delelte);

		// A disabled option is greyed with text_color_hint and ignores taps, so its callback
		// cannot run.
		if (moveUpDisable) {
			moveUpText.setEnabled(false);
			moveUpText.setTextColor(context.getResources().getColor(
					R.color.text_color_hint));
		}
		if (moveDownDisable) {
			moveDownText.setEnabled(false);
			moveDownText.setTextColor(context.getResources().getColor(
					R.color.text_color_hint));
		}
		editText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onEdit();
				}
				dialog.dismiss();
			}
		});
		moveUpText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onMoveUp(moveUpText);
				}
				// After a move, the opposite direction's view is enabled again before the sheet is
				// dismissed.
				moveDownText.setEnabled(true);
				moveDownText.setTextColor(context.getResources().getColor(
						R.color.text_color_hint));
				dialog.dismiss();
			}
		});
		moveDownText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onMoveDown(moveDownText);
				}
				moveUpText.setEnabled(true);
				moveUpText.setTextColor(context.getResources().getColor(
						R.color.text_color_hint));
				dialog.dismiss();
			}
		});
		deleteText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDelete();
				}
				dialog.dismiss();
			}
		});
		contentView.findViewById(R.id.cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setContentView(contentView, new ViewGroup.LayoutParams(
				YYApplication.getInstance().screenShortSide,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setWindowAnimations(R.style.window_anim);
		dialog.show();
	}

	/**
	 * Bottom sheet of actions for one skill. The four flags hide options, and every callback
	 * receives skillId.
	 */
	public static void showSkillMoreDialog(Context context, final long skillId,
			boolean showOnline, boolean showOffline, boolean showEdit,
			boolean showDelete, final SkillMoreListener listener) {
		final Dialog dialog = new Dialog(context, R.style.no_title_dialog);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_skill_more, null);
		TextView editText = (TextView) contentView.findViewById(R.id.tv_edit);
		LinearLayout layoutEdit = (LinearLayout) contentView.findViewById(R.id.ll_edit);
		TextView onlineText = (TextView) contentView.findViewById(R.id.tv_online);
		LinearLayout layoutOnline = (LinearLayout) contentView.findViewById(R.id.ll_online);
		TextView offlineText = (TextView) contentView.findViewById(R.id.tv_offline);
		LinearLayout layoutOffline = (LinearLayout) contentView.findViewById(R.id.ll_offline);
		TextView deleteText = (TextView) contentView.findViewById(R.id.tv_delete);
		TextView shareText = (TextView) contentView.findViewById(R.id.tv_share);

		// Each false flag hides that option's wrapper layout, or the delete text itself. Share and
		// cancel are always shown, and click listeners are bound whether or not the views are
		// visible.
		if (!showOnline) {
			layoutOnline.setVisibility(View.GONE);
		}
		if (!showOffline) {
			layoutOffline.setVisibility(View.GONE);
		}
		if (!showEdit) {
			layoutEdit.setVisibility(View.GONE);
		}
		if (!showDelete) {
			deleteText.setVisibility(View.GONE);
		}

		editText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onEdit(skillId);
				}
				dialog.dismiss();
			}
		});
		shareText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onShare(skillId);
				}
				dialog.dismiss();
			}
		});
		onlineText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onOnline(skillId);
				}
				dialog.dismiss();
			}
		});

		offlineText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onOffline(skillId);
				}
				dialog.dismiss();
			}
		});
		deleteText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDelete(skillId);
				}
				dialog.dismiss();
			}
		});
		contentView.findViewById(R.id.cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setContentView(contentView, new ViewGroup.LayoutParams(
				YYApplication.getInstance().screenShortSide,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setWindowAnimations(R.style.window_anim);

		dialog.show();
	}

	/**
	 * Password prompt. listener must be non-null, because both the submit handler and the cancel
	 * handler call it directly.
	 */
	public static void showLivePassword(final Context context,
			final PasswordListener listener) {
		final Dialog dialog = new Dialog(context, R.style.no_title_dialog);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_live_password, null);
		final EditText et_password = (EditText) contentView
				.findViewById(R.id.et_password);
		contentView.findViewById(R.id.btn_submit).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Empty or whitespace-only input shows a toast and returns early, leaving
						// the dialog open. Otherwise the trimmed text goes to the listener and
						// then the dialog is dismissed.
						if (StringUtils.isEmpty(et_password.getText()
								.toString().trim())) {
							ToastHelper.showToast(context.getString(R.string.toast_password_input));
							return;
						}
						listener.onPasswordClick(dialog, v, et_password.getText()
								.toString().trim());
						dialog.dismiss();
					}
				});
		dialog.setContentView(contentView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// On Android, setCanceledOnTouchOutside(true) also turns cancelable back on when it is
		// off, so after these two calls back presses and outside taps both cancel the dialog.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		dialog.show();
		// The cancel listener is registered after show but before any cancel can happen, so it
		// still sees back and outside-tap cancels. Dismissal from the submit button does not
		// trigger it.
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onCancel();
			}
		});
	}

	/**
	 * Bottom sheet offering video or audio for a test live stream.
	 */
	public static void chooseTestLiveType(Context context,
			final TestLiveTypeListener listener) {
		final Dialog dialog = new Dialog(context, R.style.no_title_dialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(
				R.layout.dialog_choose_test_live_type, null);

		ViewHelper.findViewById(contentView, R.id.video).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dismiss sits inside the null check, so with a null listener both choices
						// do nothing and only cancel, back or an outside tap closes the sheet.
						if (listener != null) {
							listener.chooseVideoLive();
							dialog.dismiss();
						}
					}
				});
		ViewHelper.findViewById(contentView, R.id.audio).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.chooseAudioLive();
							dialog.dismiss();
						}
					}
				});
		ViewHelper.findViewById(contentView, R.id.cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setContentView(contentView, new ViewGroup.LayoutParams(
				YYApplication.getInstance().screenShortSide,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setWindowAnimations(R.style.window_anim);

		dialog.show();
	}

	/**
	 * Shows a share card: the QR bitmap, the avatar loaded from logoUrl, the nickname and
	 * optionally the skill name. Saving hands a snapshot of the whole card, not only the QR
	 * bitmap, to the BaseViewActivity that context must be.
	 */
	public static void showQRImageSkillDialog(final Context context,
			Bitmap bit, final String fileName, String nickname, String logoUrl,
			String skillName, boolean needLogo, boolean singleSkill) {
		final Dialog dialog = new Dialog(context, R.style.no_title_dialog);

		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_share_skill_qr, null);

		ImageView iv_close = (ImageView) contentView.findViewById(R.id.iv_close);
		ImageView launcher = (ImageView) contentView.findViewById(R.id.iv_launcher);
		if (needLogo) {
			launcher.setVisibility(View.VISIBLE);
		}
		final TextView tv_save = (TextView) contentView.findViewById(R.id.tv_save);
		final ImageView iv_avatar = (ImageView) contentView.findViewById(R.id.iv_avatar);
		final ImageView iv_qr = (ImageView) contentView.findViewById(R.id.iv_qr);
		final RelativeLayout rl_bg = (RelativeLayout) contentView.findViewById(R.id.rl_bg);

		final RelativeLayout rl_qr = (RelativeLayout) contentView.findViewById(R.id.rl_qr);
		LinearLayout.LayoutParams qrParams = (LinearLayout.LayoutParams) rl_qr.getLayoutParams();
		// The QR box is a square 46 percent of the card width, and the card is 86 percent of
		// screen width: for 1080 that gives (int) (1080 * 0.86 * 0.46) = 427 pixels.
		qrParams.width = (int) (DeviceUtils.getScreenWidth(context) * 0.86 * 0.46);
		qrParams.height = qrParams.width;
		rl_qr.setLayoutParams(qrParams);

		LinearLayout ll_qr = (LinearLayout) contentView.findViewById(R.id.ll_qr);
		RelativeLayout.LayoutParams llParams = (RelativeLayout.LayoutParams) ll_qr.getLayoutParams();
		// The card is 86 percent of screen width and 1.09 times as tall: 1080 gives 928 by (int)
		// (928 * 1.09) = 1011 pixels. The casts assume the parents are RelativeLayout and
		// LinearLayout respectively.
		llParams.width = (int) (DeviceUtils.getScreenWidth(context) * 0.86);
		llParams.height = (int) (llParams.width * 1.09);
		ll_qr.setLayoutParams(llParams);

		TextView tv_nickname = (TextView) contentView.findViewById(R.id.tv_name);
		tv_nickname.setText(nickname);

		// The skill name appears only for a single-skill share; otherwise its view is hidden and
		// skillName is ignored.
		if (singleSkill) {
			TextView skillNameText = (TextView)contentView.findViewById(R.id.tv_skillName);
			skillNameText.setText(skillName);
			contentView.findViewById(R.id.tv_skillName).setVisibility(View.VISIBLE);
		} else {
			contentView.findViewById(R.id.tv_skillName).setVisibility(View.GONE);
		}

		// The avatar is loaded through ImageLoaderHelper, with default_avatar as the fallback
		// drawable.
		ImageLoaderHelper.getInstance().displaySmallImage(iv_avatar, logoUrl,
				R.drawable.default_avatar);

		iv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		iv_qr.setImageBitmap(bit);
		// The dialog width matches the card's 86 percent, but is taken from the short side here
		// rather than from DeviceUtils' screen width.
		dialog.setContentView(contentView, new ViewGroup.LayoutParams(
				(int) (YYApplication.getInstance().screenShortSide*0.86),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();

		// The drawing cache on rl_bg is turned on after show, so the save tap's getDrawingCache
		// returns the card as rendered on screen.
		rl_bg.setDrawingCacheEnabled(true);
		rl_bg.buildDrawingCache(true);

		tv_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseViewActivity) context).saveQRImage(rl_bg.getDrawingCache(true), fileName);
			}
		});
	}

	/**
	 * Bottom sheet choosing a public or a password-protected live stream. As in
	 * chooseTestLiveType, a null listener leaves both choices inert.
	 */
	public static void selectLiveType(Context context,
			final LiveTypeListener listener) {
		final Dialog dialog = new Dialog(context, R.style.no_title_dialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.dialog_live_public_psd,
				null);

		ViewHelper.findViewById(contentView, R.id.tv_live_public).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.choosePublicLive();
							dialog.dismiss();
						}
					}
				});
		ViewHelper.findViewById(contentView, R.id.tv_live_psd).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.choosePsdLive();
							dialog.dismiss();
						}
					}
				});
		ViewHelper.findViewById(contentView, R.id.cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setContentView(contentView, new ViewGroup.LayoutParams(
				YYApplication.getInstance().screenShortSide,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setWindowAnimations(R.style.window_anim);

		dialog.show();
	}

	/**
	 * Bottom sheet listing tags. A tap passes the tag string at that position to tagListener,
	 * which must be non-null, and then dismisses.
	 */
	public static void showServiceTagDialog(final Context context,List<String> tags, final TagSelectListener tagListener) {
		final Dialog dialog = new Dialog(context, R.style.no_title_dialog);
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_service_course, null);

		ListView lv = (ListView) contentView.findViewById(R.id.lv);
		// The adapter is attached first and then filled from tags; notifyDataSetChanged makes the
		// list draw the new rows.
		final CourseAdapter adapter = new CourseAdapter(context);
		lv.setAdapter(adapter);
		adapter.setData(tags);
		adapter.notifyDataSetChanged();


		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				tagListener.selectTag(adapter.getItem(position));
				dialog.dismiss();
			}
		});

		// 取消
		TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Width comes from DeviceUtils' screen width rather than screenShortSide, unlike the other
		// sheets.
		dialog.setContentView(contentView, new ViewGroup.LayoutParams(
				DeviceUtils.getScreenWidth(context),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setWindowAnimations(R.style.window_anim);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	/**
	 * Full-screen prompt shown after a live stream is published, asking whether to add it. The
	 * activity is finished only on the "no" path.
	 */
	public static void showLiveSuccessDialog(final Activity activity, final long activeId, final long liveRoomId, final LiveAddListener addListener) {
		final Dialog dialog = new Dialog(activity, R.style.dialog_fullscreen);
		View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_live_publish_success, null);

		ListView lv = (ListView) contentView.findViewById(R.id.lv);

		TextView btn_no = (TextView) contentView.findViewById(R.id.btn_no);
		TextView btn_add = (TextView) contentView.findViewById(R.id.btn_add);

		// "No" cancels the dialog and finishes the activity with RESULT_OK. "Add" only calls
		// addListener with the ids and leaves both the dialog and the activity open.
		btn_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}
		});
		btn_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addListener.add(activeId, liveRoomId);
			}
		});

		dialog.setContentView(contentView, new ViewGroup.LayoutParams(
				YYApplication.getInstance().screenShortSide,
				ViewGroup.LayoutParams.MATCH_PARENT));
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setWindowAnimations(R.style.window_anim);

		// A back press closes only the dialog and leaves the activity running; outside taps are
		// ignored.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 编辑成功提示
	 */
	public static void showEditUserInfoSuccess(final Activity activity) {
		final Dialog dialog = new Dialog(activity, R.style.no_title_dialog);
		View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_edit_success, null);

		// Tapping anywhere on the content finishes the activity with RESULT_OK. Because the dialog
		// is non-cancelable, that tap is the only way to close it.
		contentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}
		});

		dialog.setContentView(contentView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		// The dismiss listener repeats the finish path, so a dismissal from any other source also
		// ends the activity with RESULT_OK.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog1) {
				dialog.cancel();
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}
		});
		dialog.show();
	}

	/**
	 * Fills mChannelContent with one titled grid per entry in roots, marks childPosition in the
	 * group at groupPosition, and reports taps to chooser before canceling dialog.
	 */
	private static void fillChannelLayout(final Activity context , LinearLayout mChannelContent, List<ChannelLevelTwo> roots, int groupPosition, final int childPosition, final ChannelChooser chooser,
								   final Dialog dialog) {
		// Clearing first means calling this again on the same container replaces the rows instead
		// of appending duplicates.
		mChannelContent.removeAllViews();

		for (int i = 0; i < roots.size(); i++) {
			final ChannelLevelTwo root = roots.get(i);
			// Null entries are skipped but still use up their index, so groupIndex and the spacer
			// logic keep the list's original positions. For example, with roots [null, A], A is
			// reported as group 1.
			if (root == null) {
				continue;
			}
			LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.listitem_dialog_channel, mChannelContent,
					false);

			View space = itemLayout.findViewById(R.id.view_space);

			// Every row after index 0 shows its top spacer, so the first row sits flush with the
			// top.
			if (i > 0) {
				space.setVisibility(View.VISIBLE);
			}

			TextView textView = (TextView) itemLayout.findViewById(R.id.tv_category);
			textView.setText(root.title);
			GridView gridView = (NoScrollGridView) itemLayout.findViewById(R.id.gv_category);

			// Only the group at groupPosition passes childPosition to its adapter; every other
			// group passes -1, meaning no item in it is marked.
			if (groupPosition == i) {
				gridView.setAdapter(new ChannelTagAdapter(context,root.secondList,childPosition));
			} else {
				gridView.setAdapter(new ChannelTagAdapter(context,root.secondList, -1));
			}

			final List<Channel> channels = root.secondList;
			final int groupIndex = i;
			// A grid tap reports the group index, the position in that group, and the channel's id
			// looked up from secondList, then cancels the whole dialog.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Channel channel = channels.get(position);
					chooser.choosePosition(groupIndex,position,channel.id);
					dialog.cancel();
				}
			});


			mChannelContent.addView(itemLayout);
		}
	}

	/**
	 * Full-screen channel picker. The close icon cancels it; otherwise a grid tap picks a channel
	 * and cancels it through fillChannelLayout.
	 */
	public static void showRecommendDialog(final Activity activity, List<ChannelLevelTwo> channelList, int groupPosition, int childPosition, final ChannelChooser chooser) {
		final Dialog dialog = new Dialog(activity, R.style.dialog_fullscreen);
		View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_recommend, null);

		LinearLayout mChannelContent = (LinearLayout) contentView.findViewById(R.id.content);

		contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});


		fillChannelLayout(activity, mChannelContent, channelList, groupPosition, childPosition, chooser,dialog);



		// Full short-side width with MATCH_PARENT height fills the screen under the
		// dialog_fullscreen style.
		dialog.setContentView(contentView, new ViewGroup.LayoutParams(
				YYApplication.getInstance().screenShortSide,
				ViewGroup.LayoutParams.MATCH_PARENT));
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setWindowAnimations(R.style.window_anim);

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}


	/**
	 * 选择线下地址或线上服务
	 */
	public static void selectActivityAddress(Context context, final AddressChooser chooser) {
		// Reuses the public/password live layout and relabels its rows as offline address and
		// online service. Click handling still uses the original row ids.
		final Dialog dialog = new Dialog(context, R.style.no_title_dialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.dialog_live_public_psd,
				null);

		((TextView)contentView.findViewById(R.id.tv_live_public)).setText(context.getString(R.string.offline_address));
		final TextView tv_psd = (TextView)contentView.findViewById(R.id.tv_live_psd);
		tv_psd.setText(context.getString(R.string.service_online));

		ViewHelper.findViewById(contentView, R.id.tv_live_public).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// As in selectLiveType, dismiss happens only when chooser is non-null.
						if (chooser != null) {
							chooser.chooseOffline();
							dialog.dismiss();
						}
					}
				});
		ViewHelper.findViewById(contentView, R.id.tv_live_psd).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (chooser != null) {
							chooser.chooseOnline();
							dialog.dismiss();
						}
					}
				});

		ViewHelper.findViewById(contentView, R.id.cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setContentView(contentView, new ViewGroup.LayoutParams(
				YYApplication.getInstance().screenShortSide,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setWindowAnimations(R.style.window_anim);

		dialog.show();
	}

	/**
	 * 系列直播
	 */
	public static void showLiveSeriesDialog(Context context, List<PlayBack> list) {
		// Centered list of play-back entries with no click handling. Back or an outside tap closes
		// it.
		final Dialog dialog = new Dialog(context, R.style.no_title_dialog);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_live_series, null);

		ListView listView = (ListView) contentView.findViewById(R.id.lv);
		PlayBackTimeAdapter adapter = new PlayBackTimeAdapter(context);
		listView.setAdapter(adapter);
		// setDataAndNotify both stores the list and refreshes the view, so no separate notify call
		// follows.
		adapter.setDataAndNotify(list);

		// Width is 80 percent of the short side, truncated to an int: 1080 * 0.8 = 864 pixels.
		dialog.setContentView(contentView, new ViewGroup.LayoutParams(
				(int) (YYApplication.getInstance().screenShortSide * 0.8),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
