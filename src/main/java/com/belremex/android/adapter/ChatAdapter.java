/*
 * Binds a list of ChatBean messages into rows of one shared layout, chat_item_common, which holds
 * both a right block for messages whose sender uid matches the stored own uid and a left block for
 * everyone else; getView shows one block and hides the other. Within a block it switches on the
 * message type between text (0), card (1) and video (2), unless textOnly forces plain text. Every
 * user action is forwarded to the ChatListDelegate rather than handled here. forwardLabel and
 * sendStatusLabel turn card fields into the hint strings shown on right and left cards.
 */
package com.belremex.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.activity.MeActivity;
import com.belremex.android.activity.OtherPeopleHomeActivity;
import com.belremex.android.bean.ChatBean;
import com.belremex.android.bean.cardShoot.CardNew;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.util.DateUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.util.cardShoot.CardContentHandler;
import com.belremex.android.view.CircleProgressBar;

import java.util.List;

public class ChatAdapter extends BaseAdapter {

	Activity activity;
	/**
	 * When true, every row is shown as plain text whatever its type, and the left avatar is
	 * replaced by the fixed drawable.
	 */
	private Boolean textOnly;
	/**
	 * Held by reference, so positions handed to the delegate index into this same list; callers
	 * that change it must call notifyDataSetChanged.
	 */
	private List<ChatBean> chatBeans;
	ChatListDelegate delegate;

	public ChatAdapter(List<ChatBean> chatBeans, Activity activity,
			Boolean textOnly, String targetUid, String targetAvatar,
			String myAvatar, ChatListDelegate chatListDelegate) {
		this.chatBeans = chatBeans;
		this.activity = activity;
		this.textOnly = textOnly;
		this.delegate = chatListDelegate;
	}

	public int getCount() {
		return chatBeans.size();
	}

	public Object getItem(int position) {
		return chatBeans.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A recycled row keeps the visibility, text and listeners set for its previous message, so
		// each branch below resets the views it depends on.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.chat_item_common, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ChatBean bean = chatBeans.get(position);
		// Own uid is read from SharedPrefUtil on every bind instead of being cached in the
		// adapter.
		final String selfUid = SharedPrefUtil.getUid(activity);

		// Own messages go to the right block; equals is called on the bean's fromUid, so a null
		// sender uid throws.
		if (bean.getFromUid().equals(selfUid)) {

			holder.rightItemClick.setVisibility(View.VISIBLE);
			holder.leftItemClick.setVisibility(View.GONE);

			holder.rightTime.setText(DateUtil.formatTime(bean.getCtime()));
			if (textOnly) {
				holder.rightContent.setVisibility(View.VISIBLE);
				holder.rightCardLayout.setVisibility(View.GONE);
				holder.rightVideoLayout.setVisibility(View.GONE);
				holder.rightContent.setText(chatBeans.get(position).getContent());
			} else {
				// Integer.valueOf throws NumberFormatException for a non-numeric type, and a type
				// outside 0 to 2 matches no case, so none of the three content views is touched.
				switch (Integer.valueOf(bean.getType())) {
				case 0:

					holder.rightContent.setVisibility(View.VISIBLE);
					holder.rightCardLayout.setVisibility(View.GONE);
					holder.rightVideoLayout.setVisibility(View.GONE);
					holder.rightContent.setText(chatBeans.get(position).getContent());
					break;
				case 1:

					holder.rightContent.setVisibility(View.GONE);
					holder.rightCardLayout.setVisibility(View.VISIBLE);
					holder.rightVideoLayout.setVisibility(View.GONE);

					holder.rightCardContent.setText(bean.getCard().getCardDescr());
					// Only the exact string "0" gives the private label; any other value,
					// including an empty string, shows the public label.
					if (bean.getCard().getIspublic().equals("0")) {
						holder.rightIsPublic.setText("私密");
					} else {
						holder.rightIsPublic.setText("公开");
					}
					// Background types above 10000 are loaded remotely from the stored card
					// background base URL plus the type and ".png", e.g. bgType "10003" loads base
					// + "10003.png"; lower types map to a bundled drawable through
					// CardContentHandler.
					if (Integer.valueOf(bean.getCard().getBgType()) > 10000) {
						ImageLoader.getInstance().displayImage(
								SharedPrefUtil.getCardBgUrl(activity)
										+ bean.getCard().getBgType() + ".png",
								holder.rightCardImage, BitmapHelper.cardOptions);
					} else {

						holder.rightCardImage
								.setImageResource(Integer.valueOf(CardContentHandler
										.getCardImageId(activity, Integer.valueOf(bean
												.getCard().getBgType()))));
					}
					// forwardLabel returns "" for an empty or unrecognised is_forwarded value, and
					// that empty result is what hides the forward hint.
					if (forwardLabel(bean.getCard()).equals("")) {
						// 隐藏
						holder.rightHintCard.setVisibility(View.GONE);
					} else {
						holder.rightHintCard.setVisibility(View.VISIBLE);
						holder.rightHintCard.setText(forwardLabel(bean.getCard()));
					}

					break;
				case 2:
					holder.rightContent.setVisibility(View.GONE);
					holder.rightCardLayout.setVisibility(View.GONE);
					holder.rightVideoLayout.setVisibility(View.VISIBLE);
					// Unlike cards, an empty ispublic counts as private for videos; a null value
					// skips the label, leaving its text unchanged.
					if (bean.getVideo().getIspublic() != null) {
						if (bean.getVideo().getIspublic().equals("")) {
							holder.rightIsPublicVideo.setText("私密");
						} else if (bean.getVideo().getIspublic().equals("0")) {
							holder.rightIsPublicVideo.setText("私密");
						} else {
							holder.rightIsPublicVideo.setText("公开");
						}
					}
					ImageLoader.getInstance().displayImage(bean.getVideo().getPurl(),
							holder.rightPurl, BitmapHelper.videoOptions);

					// Upload state drives the overlay: 1 shows the progress ring with the current
					// progress, 3 shows the play button, 4 shows the retry icon together with the
					// progress ring; any other state leaves the overlay as it was.
					switch (bean.getUploadState()) {
					case 1:
						holder.rightUploadFail.setVisibility(View.GONE);
						holder.rightProgress.setVisibility(View.VISIBLE);
						holder.rightPlayButton.setVisibility(View.GONE);
						holder.rightProgress.updateProgress(bean.getVideo()
								.getProgress());
						holder.rightHintVideo
								.setText(activity
										.getString(R.string.ralation_receive));
						break;
					case 3:
						holder.rightUploadFail.setVisibility(View.GONE);
						holder.rightPlayButton.setVisibility(View.VISIBLE);
						holder.rightProgress.setVisibility(View.GONE);
						holder.rightHintVideo.setText(activity
								.getString(R.string.ralation_receive_finish_me));
						break;
					case 4:
						holder.rightUploadFail.setVisibility(View.VISIBLE);
						holder.rightProgress.setVisibility(View.VISIBLE);
						holder.rightPlayButton.setVisibility(View.GONE);
						holder.rightProgress.updateProgress(bean.getVideo()
								.getProgress());
						holder.rightHintVideo
								.setText(activity
										.getString(R.string.ralation_receive_fail_me));
						break;
					default:
						break;
					}
					// Upload state is read from the bean at click time, so a video whose upload
					// finishes after binding becomes playable without a rebind; onBlankClick fires
					// whether or not playback starts.
					holder.rightVideoLayout
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									delegate.onBlankClick();
									if (bean.getUploadState() == 3) {
										delegate.onVideoClick(bean);
									}
								}
							});
					// onRetry receives neither the bean nor the position.
					holder.rightUploadFail
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									delegate.onBlankClick();
									delegate.onRetry();
								}
							});
					break;
				}
			}

			// The own avatar and its background flag come from SharedPrefUtil, not from the bean.
			String myAvatarUrl = SharedPrefUtil.getAvatar(activity);

			if (SharedPrefUtil.getAvatarBgFlag(activity) == 1) {
				holder.rightHeadLayout.setBackgroundResource(R.drawable.avatar_bg);
			}

			ImageLoader.getInstance().displayImage(myAvatarUrl,
					holder.rightHead, BitmapHelper.avatarOptions);

			holder.rightHead.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					delegate.onBlankClick();

					// Opens MeActivity with the own uid under target_uid; startActivityForResult
					// with request code 0 delivers the result back to the hosting activity.
					Intent mIntent = new Intent(activity, MeActivity.class);

					Bundle mBundle = new Bundle();
					mBundle.putString("target_uid", selfUid);

					mIntent.putExtras(mBundle);

					activity.startActivityForResult(mIntent, 0);
				}
			});
		} else {
			holder.rightItemClick.setVisibility(View.GONE);
			holder.leftItemClick.setVisibility(View.VISIBLE);
			holder.leftTime.setText(DateUtil.formatTime(bean.getCtime()));

			if (textOnly) {
				holder.leftContent.setVisibility(View.VISIBLE);
				holder.leftCardLayout.setVisibility(View.GONE);
				holder.leftVideoLayout.setVisibility(View.GONE);
				holder.leftContent.setText(chatBeans.get(position).getContent());
			} else {

				switch (Integer.valueOf(bean.getType())) {

				case 0:
					holder.leftContent.setVisibility(View.VISIBLE);
					holder.leftCardLayout.setVisibility(View.GONE);
					holder.leftVideoLayout.setVisibility(View.GONE);
					holder.leftContent.setText(chatBeans.get(position).getContent());
					break;
				case 1:
					holder.leftContent.setVisibility(View.GONE);
					holder.leftCardLayout.setVisibility(View.VISIBLE);
					holder.leftVideoLayout.setVisibility(View.GONE);
					holder.leftCardContent.setText(bean.getCard().getCardDescr());
					if (bean.getCard().getIspublic().equals("0")) {
						holder.leftIsPublic.setText("私密");
					} else {
						holder.leftIsPublic.setText("公开");
					}
					if (Integer.valueOf(bean.getCard().getBgType()) > 10000) {
						ImageLoader.getInstance().displayImage(
								SharedPrefUtil.getCardBgUrl(activity)
										+ bean.getCard().getBgType() + ".png",
								holder.leftCardImage, BitmapHelper.cardOptions);
					} else {

						holder.leftCardImage
								.setImageResource(Integer.valueOf(CardContentHandler
										.getCardImageId(activity, Integer.valueOf(bean.getCard()
												.getBgType()))));
					}
					// Only incoming cards get a click listener, which hands the bean to
					// onCardClick.
					holder.leftCardLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							delegate.onBlankClick();
							delegate.onCardClick(bean);
						}
					});
					// 送达-阅读状态显示
					holder.leftHintCard.setText(sendStatusLabel(bean.getCard()));

					break;
				case 2:
					holder.leftContent.setVisibility(View.GONE);
					holder.leftCardLayout.setVisibility(View.GONE);
					holder.leftVideoLayout.setVisibility(View.VISIBLE);
					if (bean.getVideo().getIspublic() != null) {
						if (bean.getVideo().getIspublic().equals("")) {
							holder.leftIsPublicVideo.setText("私密");
						} else if (bean.getVideo().getIspublic().equals("0")) {
							holder.leftIsPublicVideo.setText("私密");
						} else {
							holder.leftIsPublicVideo.setText("公开");
						}
					}

					ImageLoader.getInstance().displayImage(bean.getVideo().getPurl(),
							holder.leftPurl, BitmapHelper.videoOptions);
					// Incoming videos play on tap with no upload-state check, and their hint is
					// always the received-finished string.
					holder.leftVideoLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							delegate.onBlankClick();
							delegate.onVideoClick(bean);
						}
					});
					holder.leftHintVideo.setText(activity
							.getString(R.string.ralation_receive_finish));
					break;
				}
			}

			// Text-only mode and a sender uid of "-100" both show the fixed msg_paipai_img
			// drawable and clear the avatar listener, so a recycled row cannot open a profile.
			if (!textOnly && !bean.getFromUid().equals("-100")) {
				// Unlike the own side, the background is reset to none when the flag is not "1",
				// which keeps a recycled row from showing the previous sender's background.
				if (bean.getAvatarBgFlag().equals("1")) {
					holder.leftHeadLayout.setBackgroundResource(R.drawable.avatar_bg);
				} else {
					holder.leftHeadLayout.setBackgroundResource(0);
				}
				ImageLoader.getInstance().displayImage(bean.getAvatar(),
						holder.leftHead, BitmapHelper.avatarOptions);
				holder.leftHead.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						delegate.onBlankClick();

						Intent mIntent = new Intent(activity,
								OtherPeopleHomeActivity.class);

						Bundle mBundle = new Bundle();
						// The profile opens with bean.getUid(), while the side was chosen with
						// getFromUid().
						mBundle.putString("target_uid", bean.getUid());

						mIntent.putExtras(mBundle);

						activity.startActivityForResult(mIntent, 0);
					}
				});
			} else {
				holder.leftHead.setImageResource(R.drawable.msg_paipai_img);
				holder.leftHead.setOnClickListener(null);
			}
		}

		// Long-click listeners exist only on the left side. They are rebound on every bind, so the
		// delegate receives the current position and msgId. The content view returns false, leaving
		// the press unconsumed, so its click listener also fires on release.
		holder.leftContent.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				delegate.onItemLongClick(position, bean.getMsgId());
				return false;
			}
		});

		holder.leftCardLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				delegate.onItemLongClick(position, bean.getMsgId());
				return true;
			}
		});

		holder.leftVideoLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				delegate.onItemLongClick(position, bean.getMsgId());
				return true;
			}
		});

		holder.leftContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				delegate.onBlankClick();
			}
		});

		// Text bubbles on both sides only report onBlankClick and open nothing themselves.
		holder.rightContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				delegate.onBlankClick();
			}
		});

		return convertView;
	}

	class ViewHolder {

		// --------------------------------------对方
		@ViewInject(R.id.tv_ctime)
		TextView leftTime;

		@ViewInject(R.id.tv_content)
		TextView leftContent;

		@ViewInject(R.id.iv_head)
		ImageView leftHead;

		@ViewInject(R.id.rel_head)
		RelativeLayout leftHeadLayout;

		@ViewInject(R.id.item_click)
		RelativeLayout leftItemClick;

		@ViewInject(R.id.ll_video)
		LinearLayout leftVideoLayout;

		@ViewInject(R.id.ll_card)
		LinearLayout leftCardLayout;

		@ViewInject(R.id.tv_is_public)
		TextView leftIsPublic;

		@ViewInject(R.id.tv_card_content)
		TextView leftCardContent;

		@ViewInject(R.id.tv_hiht_card)
		TextView leftHintCard;

		@ViewInject(R.id.iv_upload_fail)
		ImageView leftUploadFail;

		@ViewInject(R.id.iv_purl)
		ImageView leftPurl;

		@ViewInject(R.id.iv_btn_play)
		ImageView leftPlayButton;

		@ViewInject(R.id.tv_hiht_video)
		TextView leftHintVideo;

		@ViewInject(R.id.iv_card_image)
		ImageView leftCardImage;

		@ViewInject(R.id.tv_is_public_video)
		TextView leftIsPublicVideo;

		// ------------------------------------------- 我
		@ViewInject(R.id.tv_ctime_right)
		TextView rightTime;

		@ViewInject(R.id.tv_content_right)
		TextView rightContent;

		@ViewInject(R.id.iv_head_right)
		ImageView rightHead;

		@ViewInject(R.id.rel_head_right)
		RelativeLayout rightHeadLayout;

		@ViewInject(R.id.item_click_right)
		RelativeLayout rightItemClick;

		@ViewInject(R.id.ll_video_right)
		LinearLayout rightVideoLayout;

		@ViewInject(R.id.ll_card_right)
		LinearLayout rightCardLayout;

		@ViewInject(R.id.tv_is_public_right)
		TextView rightIsPublic;

		@ViewInject(R.id.tv_card_content_right)
		TextView rightCardContent;

		@ViewInject(R.id.iv_upload_fail_right)
		ImageView rightUploadFail;

		@ViewInject(R.id.iv_purl_right)
		ImageView rightPurl;

		@ViewInject(R.id.iv_btn_play_right)
		ImageView rightPlayButton;

		@ViewInject(R.id.pb_upload_right)
		CircleProgressBar rightProgress;

		@ViewInject(R.id.tv_hiht_video_right)
		TextView rightHintVideo;

		@ViewInject(R.id.iv_card_image_right)
		ImageView rightCardImage;

		@ViewInject(R.id.tv_hiht_card_right)
		TextView rightHintCard;

		@ViewInject(R.id.tv_is_public_video_right)
		TextView rightIsPublicVideo;

		ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

	/**
	 * 转发标签
	 */
	private String forwardLabel(CardNew item) {
		String forwardLabel;
		// An empty is_forwarded maps to 100, which falls to the default and yields "" (the value
		// that hides the hint); a non-numeric string throws NumberFormatException. E.g. "2" gives
		// ralation_rec_transmit, "1" gives ralation_rec_out.
		int flag = item.getIs_forwarded().equals("") ? 100 : Integer.valueOf(item.getIs_forwarded());
		switch (flag) {
		case 0:
			forwardLabel = activity.getString(R.string.ralation_rec);
			break;
		case 1:
			forwardLabel = activity.getString(R.string.ralation_rec_out);
			break;
		case 2:
			forwardLabel = activity.getString(R.string.ralation_rec_transmit);
			break;
		default:
			forwardLabel = "";
			break;
		}
		return forwardLabel;
	}

	/**
	 * 送达-阅读状态
	 */
	private String sendStatusLabel(CardNew item) {
		String sendstatusLabel;
		// A status of 0 whose end time has passed is rewritten to 1000 so it reaches the default
		// label: status 0 expired gives ralation_send_finish_out, status 0 not expired gives
		// ralation_send, 1 gives ralation_send_finish, any other number gives
		// ralation_send_finish_out.
		int flag = Integer.valueOf(item.getStatus());
		if (flag == 0) {
			// 判断是否超时
			if (DateUtil.isExpired(item.getEndTime())) {
				// 制造一个标识
				flag = 1000;
			}
		}
		switch (flag) {
		case 0:
			sendstatusLabel = activity.getString(R.string.ralation_send);
			break;
		case 1:
			sendstatusLabel = activity.getString(R.string.ralation_send_finish);
			break;
		default:
			sendstatusLabel = activity
					.getString(R.string.ralation_send_finish_out);
			break;
		}
		return sendstatusLabel;
	}

	/**
	 * Implemented by the host; every click listener in ChatAdapter calls onBlankClick before any
	 * specific callback, while long clicks skip it.
	 */
	public interface ChatListDelegate {

		void onRetry();

		void onCardClick(ChatBean bean);

		void onVideoClick(ChatBean bean);

		void onBlankClick();

		/**
		 * position is the adapter index captured at bind time, and msgId is read from that bean.
		 */
		void onItemLongClick(int position, String msgId);
	}
}
