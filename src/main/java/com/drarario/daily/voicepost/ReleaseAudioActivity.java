/*
 * Lets the user record up to six voice clips, attach at most one picture, pick a group, topic and
 * location, type a title, and publish it all as one upload job. AudioRecordButton callbacks add a
 * Voice with time 0 while recording and swap it for the finished clip; playback runs through the
 * shared MediaPlayerManager, whose listener animates the row only for events tagged with TAG.
 * Group and topic come from PublishNotifier's configuration, are resolved once TopicManager
 * refreshes the "audio" tags, and can then be changed through onActivityResult. submit validates,
 * compresses any picture, queues voice and image tasks on UploadManager and notifies
 * PublishNotifier, whose onPublishRequest callback closes the screen.
 */
package com.drarario.daily.voicepost;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarario.daily.BaseFragmentActivity;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.logic.ImageCompressor;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.logic.topic.TopicManager;
import com.drarario.daily.logic.upload.RequestTask;
import com.drarario.daily.logic.upload.UploadManager;
import com.drarario.daily.logic.upload.UploadRequestBuilder;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.photopicker.model.PhotoModel;
import com.drarario.daily.ui.post.ImageURLModel;
import com.drarario.daily.ui.post.ReleasePostLocationView;
import com.drarario.daily.ui.post.ReleasePostPicAdapter;
import com.drarario.daily.ui.search.location.LocationItem;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.FileUtil;
import com.drarario.daily.util.Logger;
import com.drarario.daily.view.inflate.header.HeadToolImageTextView;
import com.drarario.daily.view.inflate.header.HeaderToolbarRightText;
import com.drarario.widget.FixHeightGridView;
import com.drarario.widget.FixHeightListview;
import com.drarario.xiaozu.R;
import com.zxy.tiny.b.f;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.common.ToastUtils;

public class ReleaseAudioActivity extends BaseFragmentActivity implements PublishNotifier.PublishListener {

	/**
	 * Besides logging, TAG is the playback id given to playVoice and checked by
	 * mediaPlayerListener, so playback events carrying another id are ignored here.
	 */
	static String TAG = ReleaseAudioActivity.class.getSimpleName();

	/**
	 * Clips in recording order; while a recording runs, the last entry is a Voice with time 0. The
	 * long click stops new recordings at 6, and checkInputValid rejects more than 6. Each change
	 * here is followed by voiceAdapter.notifyDataSetChanged so the list view redraws.
	 */
	ArrayList<Voice> voiceItems = new ArrayList<Voice>();
	VoiceListAdapter voiceAdapter;
	FixHeightListview voiceListView;
	AudioRecordButton recordButton;

	/**
	 * Row view whose animation is running; onVoiceStarted replaces it and stops the old one first,
	 * so at most one row animates at a time.
	 */
	private RecordVoiceItemView playingItemView;

    private EditText titleEditText;
	private LinearLayout teamViewBox;
	TextView teamTextView;

	private LinearLayout topicViewBox;
	TextView topicTextView;

	private FixHeightGridView imageGridView;
	/**
	 * Models for the picture grid. An entry whose imgId is "add" is the add tile, not a picture;
	 * checkInputValid skips it when it collects paths.
	 */
	ArrayList<ImageURLModel> imageModels = new ArrayList<ImageURLModel>();
	ReleasePostPicAdapter imageAdapter;

    /**
     * Rebuilt from imageModels on every checkInputValid call and read by submit to decide whether
     * compression runs.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();

	/**
	 * When the configured topic is not UGC, the refresh moves it into topic and uses its xiaozu as
	 * team; a UGC topic stays as team and topic is cleared.
	 */
	Topic team;// 小组
	Topic topic;// 话题

	/**
	 * Both ids keep -1000 unless the configuration gives a positive id or the selection result in
	 * onActivityResult sets them (to the chosen id, or 0 when cleared).
	 */
	long releaseToTopicId = -1000;
	long releaseToThemeId = -1000;

	/**
	 * Incremented for every finished recording and stored as that clip's timestamp.
	 * mediaPlayerListener compares it to make sure the row at a position still holds the clip
	 * being played: after three recordings with timestamps 1, 2, 3, deleting the second moves
	 * timestamp 3 to position 1, so a stale event for position 1 with timestamp 2 is ignored.
	 */
	int recordCount = 0;

	/**
	 * Set when the refresh had to look the team up by id; it keeps the team box visible even with
	 * nothing selected. A selection result clears it, so the box hides again when no team is
	 * chosen.
	 */
	boolean teamBoxForced = false;

    private ReleasePostLocationView locationView;

	private String titleText;

    /**
     * The location fields keep "" and 0 unless locationView holds data when uploadPost runs; they
     * are then sent with the upload.
     */
    private String locationTitle = "";

    private double locationLongitude = 0;

    private double locationLatitude = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_release_audio);

		// Only a non-null release topic and positive ids replace the defaults, so a configuration
		// with id 0 keeps releaseToTopicId at -1000.
		Configuration configuration = PublishNotifier.getInstance().configuration;
		if (configuration != null && configuration.getReleaseTopic() != null) {
			this.team = configuration.getReleaseTopic();
		}
		if (configuration != null && configuration.getReleaseToTopicId() > 0) {
			this.releaseToTopicId = configuration.getReleaseToTopicId();
		}
		if (configuration != null && configuration.getReleaseToThemeId() > 0) {
			this.releaseToThemeId = configuration.getReleaseToThemeId();
		}

		// The header's left button goes through exitActivity, so unsaved content triggers the
		// draft dialog; the right text button calls submit through a DebouncedClickListener.
		HeaderToolbarRightText headerToolbarRightText = (HeaderToolbarRightText) LayoutInflater.from(this
				.getApplicationContext()).inflate(R.layout.view_head_tool_image_text_view, null);
		headerToolbarRightText.leftVisibility(View.VISIBLE).rightVisibility(View.VISIBLE);
		headerToolbarRightText.leftImageResource(R.drawable.theme_bg_selector_return);
		headerToolbarRightText.leftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitActivity();
			}
		});
		headerToolbarRightText.rightText("发布");
		headerToolbarRightText.rightTextColor(getResources().getColor(com.yy.huanju.R.color.color_white_no_1_all_textcolor));
		TextView _tv = (TextView) headerToolbarRightText.rightView();
		_tv.setBackgroundResource(R.drawable.drawable_background_blue);
		_tv.setTextSize(14);
		// The right margin taken from the padding dimension keeps the blue publish button off the
		// screen edge.
		final int _margin = getResources().getDimensionPixelSize(com.yy.huanju.R.dimen.dimen_ui_main_padding_LR);
		RelativeLayout.LayoutParams _params = (RelativeLayout.LayoutParams) _tv.getLayoutParams();
		_params.rightMargin = _margin;
		_tv.setLayoutParams(_params);
		headerToolbarRightText.rightClickListener(new DebouncedClickListener() {
			@Override
			public void onMultiClick(View v) {
				submit();
			}
		});
		headerToolbarRightText.titleText("发布语音").titleClickListener(null);
		titleBar.setUpHeadView((HeadToolImageTextView) headerToolbarRightText);

		this.titleEditText = (EditText) this.findViewById(R.id.release_voice_title_et);
		this.imageGridView = (FixHeightGridView) this.findViewById(com.yy.huanju.R.id.gridview);
		this.imageAdapter = new ReleasePostPicAdapter(this);
		this.imageGridView.setAdapter(this.imageAdapter);

		this.recordButton = (AudioRecordButton) this.findViewById(R.id.button_rec);
		// At 6 clips it shows a toast and returns true, consuming the long click without
		// recording; otherwise it arms the button, starts VoiceRecorder2 and returns false,
		// leaving the event unconsumed.
		this.recordButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (voiceItems.size() >= 6) {
					ToastUtils.show("最多支持6条语音", Toast.LENGTH_SHORT);
					return true;
				} else {
					recordButton.setReady(true);
					VoiceRecorder2.getInstance().startRecording();
				}
				return false;
			}
		});
		this.recordButton.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
			@Override
			public void onError() {
				// created belongs to the base activity; each callback returns early when it is
				// false, because onDestroy sets voiceItems and the other lists to null.
				if (!created) {
					return;
				}

				// Only a trailing time-0 placeholder is removed on error, so finished clips are
				// never dropped.
				if (voiceItems != null && voiceItems.size() > 0
						&& voiceItems.get(voiceItems.size() - 1).time == 0) {
					voiceItems.remove(voiceItems.size() - 1);
					voiceAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onStartRecord() {

				if (!created) {
					return;
				}

				Voice emptyItem = new Voice(0, 0, null); // 首先为0 表示正在录音
				voiceItems.add(emptyItem);
				voiceAdapter.notifyDataSetChanged();
				voiceListView.setSelection(voiceItems.size() - 1);
			}

			@Override
			public void onFinish(float seconds, String localPath) {
				if (!created) {
					return;
				}

				if (voiceItems == null) {
					return;
				}
				// The placeholder is swapped for the real clip: [A, placeholder] becomes [A, new
				// clip with the reported seconds and timestamp recordCount].
				if (!voiceItems.isEmpty() && voiceItems.get(voiceItems.size() - 1).time == 0) {
					voiceItems.remove(voiceItems.size() - 1); // remove 0 time voice
				}

				recordCount++;

				Voice item = new Voice(seconds, 0, localPath);
				item.timestamp = recordCount;
				voiceItems.add(item);
				voiceAdapter.notifyDataSetChanged();
				voiceListView.setSelection(voiceItems.size() - 1);
			}
		});

		this.voiceListView = (FixHeightListview) this.findViewById(R.id.listview);
		this.voiceAdapter = new VoiceListAdapter(this, voiceItems);
		// Deleting stops any playback before asking for confirmation, and only asks when position
		// is inside the list. Tapping a clip hands the whole list and the position to setUpVoices
		// and starts playback tagged with TAG only when that returns true.
		this.voiceAdapter.itemClickListener = new RecordVoiceItemView.ItemClickListener() {

			@Override
			public void onDeleteClick(Voice voice, int position) {
				if (!created) {
					return;
				}

				MediaPlayerManager.getInstance().stopPlayback();
				if (voiceItems != null && voiceItems.size() > 0 && voiceItems.size() > position) {
					confirmDeleteVoice(position);
				}
			}

			@Override
			public void onVoiceClick(Voice voice, int position) {
				if (!created) {
					return;
				}

				if (voiceItems != null && voiceItems.size() > 0) {
					boolean result = MediaPlayerManager.getInstance().setUpVoices(-1L, voiceItems, position);
					if (result) {
						MediaPlayerManager.getInstance().playVoice(TAG);
					}
				}
			}
		};
		this.voiceListView.setAdapter(voiceAdapter);

		teamViewBox = (LinearLayout) this.findViewById(R.id.select_team_view_box);
		teamTextView = (TextView) this.findViewById(R.id.select_team_view);
		// Both selection labels stay disabled until the TopicManager refresh completes and enables
		// them.
		teamTextView.setEnabled(false);
		teamViewBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!created) {
					return;
				}

				// Both the team box and the topic box open the same selection screen with the
				// current ids; onActivityResult reads its team and topic extras under request code
				// 10005.
				if (activity != null)
					UIHelper.openReleasePostSelectObject(activity, releaseToTopicId, releaseToThemeId);
			}
		});

		topicViewBox = (LinearLayout) this.findViewById(R.id.select_topic_view_box);
		topicTextView = (TextView) this.findViewById(R.id.select_topic_view);
		topicTextView.setEnabled(false);
		topicViewBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!created) {
					return;
				}

				if (activity != null)
					UIHelper.openReleasePostSelectObject(activity, releaseToTopicId, releaseToThemeId);
			}
		});

        locationView = (ReleasePostLocationView) this.findViewById(R.id.release_audio_location_view);
        locationView.initData();

        this.imageGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The grid starts with just the add tile.
        ImageURLModel addModel = new ImageURLModel();
        addModel.setImgId("add");
        imageModels.add(addModel);
        imageAdapter.setImages(imageModels);
        // Removing a picture appends a fresh add tile, so [picture] with position 0 deleted
        // becomes [add].
        imageAdapter.listener = new ReleasePostPicAdapter.PicDeleteListener() {
            @Override
            public void onItemDelete(int position) {
                imageModels.remove(position);
                ImageURLModel addModel = new ImageURLModel();
                addModel.setImgId("add");
                imageModels.add(addModel);
                imageAdapter.setImages(imageModels);
            }
        };
        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With more than one model a toast is shown and nothing else happens. The add tile
                // opens the album with the current model count and request code 10006; a picture
                // opens the preview with every non-add model preselected, its URL used as both
                // original and cache path.
                if (imageModels != null && imageModels.size() > 0) {

                    if (imageModels.size() > 1) {
                        ToastUtils.show("您最多选择1张图片", Toast.LENGTH_SHORT);
                        return;
                    }

                    ImageURLModel imageUrlModel = imageModels.get(position);
                    if ("add".equals(imageUrlModel.getImgId())) {
                        UIHelper.openAlbumForResult(ReleaseAudioActivity.this, imageModels.size(),
                                "audio", 10006);
                        return;
                    } else {
                        // Tapping an existing picture opens the photo preview with the current pictures
                        // preselected, using their URL as both original and cache path.
                        ArrayList<PhotoModel> preSelected = new ArrayList<PhotoModel>();
                        for (int i = 0; i < imageModels.size(); i++) {
                            if (!"add".equals(imageModels.get(i).getImgId())) {
                                PhotoModel selectImageModel = new PhotoModel();
                                selectImageModel.setChecked(true);
                                selectImageModel.setOriginalPath(imageModels.get(i).getImgUrl());
                                selectImageModel.setCachePath(imageModels.get(i).getImgUrl());
                                preSelected.add(selectImageModel);
                            }
                        }
                        UIHelper.openPhotoPreview(ReleaseAudioActivity.this, preSelected, null,
                                position);
                    }
                }
            }
        });

		// The refresh callback picks one of three cases. A non-UGC team becomes topic and its
		// xiaozu becomes team; a UGC team clears topic. With no team, all topics load, team is
		// found by releaseToTopicId and topic by getSubTopic: ids 12 and 34 give getTopic(12) and
		// then getSubTopic with the found team's id, or 12 if none was found, and 34.
		final TopicManager topicManager = TopicManager.getInstance();
		topicManager.refreshTags("audio", new TopicManager.TopicUpdateListener() {
			@Override
			public void onComplete() {
				if (team != null && !team.isUGC()) {
					topic = team;
					team = topic.xiaozu;
				} else if (team != null && team.isUGC()) {
					topic = null;
				} else {
					teamBoxForced = true;
					topicManager.getAllTopics();
					team = topicManager
							.getTopic(team != null ? team.id : ReleaseAudioActivity.this.releaseToTopicId);
					topic = topicManager.getSubTopic(team != null ? team.id
							: ReleaseAudioActivity.this.releaseToTopicId, ReleaseAudioActivity.this.releaseToThemeId);
				}
				updateTeamView(team != null && !TextUtils.isEmpty(team.name));
				updateTopicView(topic != null && !TextUtils.isEmpty(topic.name));
				teamTextView.setEnabled(true);
				topicTextView.setEnabled(true);
			}
		});

		// Both listeners are removed in onDestroy.
		MediaPlayerManager.getInstance().addListener(mediaPlayerListener);
		PublishNotifier.getInstance().addListener(this);
	}

    /**
     * Finds the title field, picture grid, record button, voice list, selection boxes and location
     * view and installs the same recording, playback and selection handlers that onCreate
     * installs; it does not build the header or add grid tiles.
     */
    private void setUpViews() {
        titleEditText = (EditText) this.findViewById(R.id.release_voice_title_et);
        imageGridView = (FixHeightGridView) this.findViewById(com.yy.huanju.R.id.gridview);
        imageAdapter = new ReleasePostPicAdapter(this);
        imageGridView.setAdapter(imageAdapter);

        recordButton = (AudioRecordButton) this.findViewById(R.id.button_rec);
        recordButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (voiceItems.size() >= 6) {
                    ToastUtils.show("最多支持6条语音", Toast.LENGTH_SHORT);
                    return true;
                } else {
                    recordButton.setReady(true);
                    VoiceRecorder2.getInstance().startRecording();
                }
                return false;
            }
        });
        recordButton.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {

            @Override
            public void onError() {
                if (!created) {
                    return;
                }

                if (voiceItems != null && voiceItems.size() > 0
                        && voiceItems.get(voiceItems.size() - 1).time == 0) {
                    voiceItems.remove(voiceItems.size() - 1);
                    voiceAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onStartRecord() {

                if (!created) {
                    return;
                }

                Voice emptyItem = new Voice(0, 0, null); // 首先为0 表示正在录音
                voiceItems.add(emptyItem);
                voiceAdapter.notifyDataSetChanged();
                voiceListView.setSelection(voiceItems.size() - 1);
            }

            @Override
            public void onFinish(float seconds, String localPath) {
                if (!created) {
                    return;
                }

                if (voiceItems == null) {
                    return;
                }
                if (!voiceItems.isEmpty() && voiceItems.get(voiceItems.size() - 1).time == 0) {
                    voiceItems.remove(voiceItems.size() - 1); // remove 0 time voice
                }

                recordCount++;

                Voice item = new Voice(seconds, 0, localPath);
                item.timestamp = recordCount;
                voiceItems.add(item);
                voiceAdapter.notifyDataSetChanged();
                voiceListView.setSelection(voiceItems.size() - 1);
            }
        });
        voiceListView = (FixHeightListview) this.findViewById(R.id.listview);
        voiceAdapter = new VoiceListAdapter(this, voiceItems);
        voiceAdapter.itemClickListener = new RecordVoiceItemView.ItemClickListener() {

            @Override
            public void onDeleteClick(Voice voice, int position) {
                if (!created) {
                    return;
                }

                MediaPlayerManager.getInstance().stopPlayback();
                if (voiceItems != null && voiceItems.size() > 0 && voiceItems.size() > position) {
                    confirmDeleteVoice(position);
                }
            }

            @Override
            public void onVoiceClick(Voice voice, int position) {
                if (!created) {
                    return;
                }

                if (voiceItems != null && voiceItems.size() > 0) {
                    boolean result = MediaPlayerManager.getInstance().setUpVoices(-1L, voiceItems, position);
                    if (result) {
                        MediaPlayerManager.getInstance().playVoice(TAG);
                    }
                }
            }
        };
        voiceListView.setAdapter(voiceAdapter);

        teamViewBox = (LinearLayout) this.findViewById(R.id.select_team_view_box);
        teamTextView = (TextView) this.findViewById(R.id.select_team_view);
        teamTextView.setEnabled(false);
        teamViewBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!created) {
                    return;
                }

                if (activity != null)
                    UIHelper.openReleasePostSelectObject(activity, releaseToTopicId, releaseToThemeId);
            }
        });

        topicViewBox = (LinearLayout) this.findViewById(R.id.select_topic_view_box);
        topicTextView = (TextView) this.findViewById(R.id.select_topic_view);
        topicTextView.setEnabled(false);
        topicViewBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!created) {
                    return;
                }

                if (activity != null)
                    UIHelper.openReleasePostSelectObject(activity, releaseToTopicId, releaseToThemeId);
            }
        });

        locationView = (ReleasePostLocationView) this.findViewById(R.id.release_audio_location_view);
        locationView.initData();
    }

	/**
	 * position is captured when the dialog opens; confirming deletes that clip's file on disk
	 * before removing it from the list, and the negative and neutral choices change nothing.
	 */
	private void confirmDeleteVoice(final int position) {
        Resources resources = getResources();
        DialogUtils.showAlertDialogWithType(this, 2,
                resources.getString(R.string.s_msg_delete_audio),
                resources.getString(R.string.s_user_center_delete_image_text), "", "", true,
                new DialogUtils.NoticeChoiceCallback() {
                    @Override
                    public void onPositiveClick(Dialog dialog) {
                        if (voiceItems != null && !voiceItems.isEmpty()) {
                            FileUtil.deleteFile(voiceItems.get(position).filePath);
                            voiceItems.remove(position);
                            voiceAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onNeutralClick() {
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog) {
                    }
                });
	}

    /**
     * Makes the grid selector transparent, appends an add tile and installs the same picture
     * delete and tap handlers that onCreate installs.
     */
    private void applyWindowFlags() {
        this.imageGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        ImageURLModel addModel = new ImageURLModel();
        addModel.setImgId("add");
        imageModels.add(addModel);
        imageAdapter.setImages(imageModels);
        imageAdapter.listener = new ReleasePostPicAdapter.PicDeleteListener() {
            @Override
            public void onItemDelete(int position) {
                imageModels.remove(position);
                ImageURLModel addModel = new ImageURLModel();
                addModel.setImgId("add");
                imageModels.add(addModel);
                imageAdapter.setImages(imageModels);
            }
        };
        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (imageModels != null && imageModels.size() > 0) {

                    if (imageModels.size() > 1) {
                        ToastUtils.show("您最多选择1张图片", Toast.LENGTH_SHORT);
                        return;
                    }

                    ImageURLModel imageUrlModel = imageModels.get(position);
                    if ("add".equals(imageUrlModel.getImgId())) {
                        UIHelper.openAlbumForResult(ReleaseAudioActivity.this, imageModels.size(),
                                "audio", 10006);
                        return;
                    } else {
                        ArrayList<PhotoModel> preSelected = new ArrayList<PhotoModel>();
                        for (int i = 0; i < imageModels.size(); i++) {
                            if (!"add".equals(imageModels.get(i).getImgId())) {
                                PhotoModel selectImageModel = new PhotoModel();
                                selectImageModel.setChecked(true);
                                selectImageModel.setOriginalPath(imageModels.get(i).getImgUrl());
                                selectImageModel.setCachePath(imageModels.get(i).getImgUrl());
                                preSelected.add(selectImageModel);
                            }
                        }
                        UIHelper.openPhotoPreview(ReleaseAudioActivity.this, preSelected, null,
                                position);
                    }
                }
            }
        });
    }

	/**
	 * With pictures present it shows a loading dialog and compresses them, then uploads the
	 * compressed paths; without pictures it uploads imagePaths directly. A failed compression
	 * shows a toast and uploads nothing.
	 */
	private void compressImagesThenUpload() {
        Logger.debug(TAG,"doCompress: ");
        if (imagePaths != null && imagePaths.size() > 0) {
            String dialogMsg = getString(R.string.s_dialog_image_doing);
            final Dialog dialog = DialogUtils.showLoadingDialog(activity, dialogMsg, false);
            dialog.show();
            ImageCompressor.getInstance().compress(imagePaths, null, new f() {
                @Override
                public void a(boolean result, String[] outSet) {
                    // The callback returns early once the activity is gone, and dismisses the
                    // loading dialog before looking at the result.
                    if (!created) {
                        return;
                    }

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (!result) {
                        ToastUtils.show(getString(R.string.s_compress_image_fail), Toast.LENGTH_SHORT);
                        return;
                    }
                    ArrayList<String> images = new ArrayList<String>();
                    if (outSet != null) {
                        for (String path : outSet) {
                            images.add(path);
                        }
                    }
                    uploadPost(images);
                }
            });
        }else{
            uploadPost(this.imagePaths);
        }
    }

    /**
     * Builds and starts the upload job: the current location goes into the fields, UploadManager
     * is cleared and given requestType 6 and the builder, then one task per voice and one per
     * image is added before startUpload runs.
     */
    private void uploadPost(ArrayList<String> images) {
        UploadManager uploadManager = UploadManager.getInstance();

        LocationItem locationItem = null;
        if (locationView != null && locationView.getLocationData() != null) {
            locationItem = locationView.getLocationData();
        }

        if (locationItem != null) {
            locationTitle = locationItem.title;
            locationLongitude = locationItem.longitude;
            locationLatitude = locationItem.latitude;
        }

        // clearAll runs before any task is added, so tasks left from an earlier job are not sent
        // with this one.
        uploadManager.clearAll();
        uploadManager.requestType = 6;
        UploadRequestBuilder uploadParams = new UploadRequestBuilder()
                .setDescription(titleText)
                .setEndTime(releaseToTopicId)
                .setSize(topic != null ? topic.id : 0);
        uploadParams.owner = locationTitle;
        uploadParams.longitude = locationLongitude;
        uploadParams.latitude = locationLatitude;

        if (voiceItems != null && !voiceItems.isEmpty()) {
            // The list is reversed in place, so clips [A, B, C] are queued C, B, A, and voiceItems
            // stays reversed after this call.
            Collections.reverse(voiceItems);
        }

        boolean voiceEmpty = voiceItems == null || voiceItems.isEmpty();
        if (!voiceEmpty) {
            for (Voice voiceItem : voiceItems) {
                RequestTask voiceRequestTask = new RequestTask();
                voiceRequestTask.taskType = 1;
                voiceRequestTask.key = UploadManager.createUniqueKey();
                voiceRequestTask.path = voiceItem.filePath;
                // The cast drops the fraction of seconds: 3.7 seconds is sent as 3.
                voiceRequestTask.duration = (int) voiceItem.time;
                uploadManager.addTask(voiceRequestTask);
            }
        }

        boolean imageEmpty = images == null || images.isEmpty();
        if (!imageEmpty) {
            for (String imageLocalPath : images) {
                // Image tasks leave taskType unset, while voice tasks set it to 1.
                RequestTask imageRequestTask = new RequestTask();
                imageRequestTask.key = UploadManager.createUniqueKey();
                imageRequestTask.path = imageLocalPath;
                uploadManager.addTask(imageRequestTask);
            }
        }

        uploadManager.uploadParams = uploadParams;
        uploadManager.startUpload(this);

        // The chosen ids are written back to the shared configuration before notifyPublishRequest,
        // so listeners read this post's target.
        Configuration configuration = PublishNotifier.getInstance().configuration;
        if (configuration != null) {
            configuration.setReleaseToTopicId(this.releaseToTopicId);
            configuration.setReleaseToThemeId(this.topic != null ? this.topic.id : 0);
            PublishNotifier.getInstance().setConfiguration(configuration);
        }
        PublishNotifier.getInstance().notifyPublishRequest();
    }

	/**
	 * Stores the trimmed title in titleText and rebuilds imagePaths from models that have a URL
	 * and are not the add tile. It then rejects, with a toast each, an empty title, no clips,
	 * neither a team nor a topic with a non-negative id, and more than 6 clips. A null team with
	 * topic id 0 passes, since 0 is not below 0.
	 */
	private boolean checkInputValid() {
        titleText = titleEditText.getText().toString().trim();
		
		if(imagePaths == null){
			return false;
		}

        imagePaths.clear();
        if (imageModels != null && imageModels.size() > 0) {
            for (ImageURLModel model : imageModels) {
				String urlString = model.getImgUrl();
                if (urlString != null && !"add".equals(model.getImgId()))
                    imagePaths.add(urlString);
            }
        }

		if (TextUtils.isEmpty(titleText)) {
			ToastUtils.show("语音标题不能为空~", Toast.LENGTH_SHORT);
			return false;
		} else if (voiceItems != null && voiceItems.size() == 0) {
			ToastUtils.show(context.getResources().getString(R.string.str_recorder_result_empty),
                    Toast.LENGTH_SHORT);
			return false;
		}

		if ((team == null || team.id < 0) && (topic == null || topic.id < 0)) {
			ToastUtils.show("请选择要发布的小组", Toast.LENGTH_SHORT);
			return false;
		}

		if (voiceItems != null && voiceItems.size() > 6) {
			ToastUtils.show("语音贴数量不能大于6条", Toast.LENGTH_SHORT);
			return false;
		}

		return true;
	}

	/**
	 * Runs the same TopicManager refresh and three-case resolution of team and topic as onCreate,
	 * then updates and enables both selection labels.
	 */
	private void refreshTeamTopic() {
		final TopicManager topicManager = TopicManager.getInstance();
		topicManager.refreshTags("audio", new TopicManager.TopicUpdateListener() {
			@Override
			public void onComplete() {
				if (team != null && !team.isUGC()) {
					topic = team;
					team = topic.xiaozu;
				} else if (team != null && team.isUGC()) {
					topic = null;
				} else {
					teamBoxForced = true;
					topicManager.getAllTopics();
					team = topicManager
							.getTopic(team != null ? team.id : ReleaseAudioActivity.this.releaseToTopicId);
					topic = topicManager.getSubTopic(team != null ? team.id
							: ReleaseAudioActivity.this.releaseToTopicId, ReleaseAudioActivity.this.releaseToThemeId);
				}
				updateTeamView(team != null && !TextUtils.isEmpty(team.name));
				updateTopicView(topic != null && !TextUtils.isEmpty(topic.name));
				teamTextView.setEnabled(true);
				topicTextView.setEnabled(true);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; any other result code leaves state unchanged.
		switch (resultCode) {
		case Activity.RESULT_OK:
            // 10006 is the album request from the picture grid; the chosen paths come under the
            // "select_pic_count" extra.
            if (requestCode == 10006 && data != null) {
                ArrayList<String> paths = data.getStringArrayListExtra("select_pic_count");
                setImagePaths(paths);
            } else if (requestCode == 10005 && data != null) {
				// Clearing teamBoxForced lets updateTeamView hide the team box when the result
				// carries no team.
				teamBoxForced = false;
				if ((Topic) data.getSerializableExtra("team") != null) {
					team = (Topic) data.getSerializableExtra("team");
					updateTeamView(!TextUtils.isEmpty(team.name));
					this.releaseToTopicId = team.id;
				} else {
					team = null;
					updateTeamView(false);
					// A cleared group resets the target id to 0, and a cleared topic resets
					// releaseToThemeId to 0.
					this.releaseToTopicId = 0;
				}

				if ((Topic) data.getSerializableExtra("topic") != null) {
					topic = (Topic) data.getSerializableExtra("topic");
					updateTopicView(!TextUtils.isEmpty(topic.name));
					this.releaseToThemeId = topic.id;
				} else {
					topic = null;
					updateTopicView(false);
					this.releaseToThemeId = 0;
				}

            } else if (requestCode == 10008 && data != null) {
                // 10008 delivers a LocationItem under "location", which goes to locationView and
                // is read again in uploadPost.
                if (this.locationView != null) {
                    this.locationView.setData((LocationItem) data.getSerializableExtra("location"));
                }
            }
			break;
		}
	}

	/**
	 * The box is hidden only when nothing is selected and teamBoxForced is false; either a
	 * selection or the forced flag keeps it visible. hasSelect must be false when team is null,
	 * since the label reads team.name otherwise.
	 */
	private void updateTeamView(boolean hasSelect) {
		this.teamTextView.setText(hasSelect ? team.name : getResources().getString(
                R.string.s_release_post_team_text));
		this.teamViewBox.setVisibility(!teamBoxForced && !hasSelect ? View.GONE : View.VISIBLE);
		this.teamTextView.setSelected(hasSelect);
	}

	/**
	 * Shows the topic name, or the default prompt when hasSelect is false; topic must be non-null
	 * when hasSelect is true.
	 */
	private void updateTopicView(boolean hasSelect) {
		this.topicTextView.setText(hasSelect ? topic.name : getResources().getString(
                R.string.s_release_post_topic_text));
		this.topicTextView.setSelected(hasSelect);
	}

    /**
     * Drops the last model as the add tile, then appends one model per path, and adds an add tile
     * again only if the list ended up empty. [add] with ["/a.jpg"] becomes [/a.jpg]; [add] with
     * null becomes [] and then [add].
     */
    private void setImagePaths(ArrayList<String> imagePaths) {

		if(imageModels != null && imageModels.size() > 0){
	        imageModels.remove(imageModels.size() - 1);// 移除最后一个添加图片按钮
			for (int i = 0; imagePaths != null && i < imagePaths.size(); i++) {
				ImageURLModel imageURLModel = new ImageURLModel();
				imageURLModel.setImgUrl(imagePaths.get(i));
				imageModels.add(imageURLModel);
			}
	        
	        if (imageModels.size() <= 0 ) {//如果移除后，为空, 则需要显示添加按钮
	        	ImageURLModel imageURLModel = new ImageURLModel();
	        	imageURLModel.setImgId("add");
				imageModels.add(imageURLModel);
			}
	        imageAdapter.setImages(imageModels);
		}

    }

	/**
	 * True only when both the title and the clip list are empty. titleText is only set by
	 * checkInputValid, so a title typed but never submitted still counts as empty.
	 */
	private boolean isContentEmpty() {
        boolean imageNull = TextUtils.isEmpty(titleText);
		boolean voiceNull = voiceItems.size() == 0;
		return imageNull && voiceNull;
	}

	/**
	 * Deletes each clip file on disk but leaves the list unchanged.
	 */
	private void deleteVoiceFiles() {
		if (voiceItems != null && voiceItems.size() > 0) {
			for (int i = 0; i < voiceItems.size(); i++) {
				FileUtil.deleteFile(voiceItems.get(i).filePath);
			}
		}
	}

	/**
	 * Login comes first and validation second, so a logged-out user is sent to login without any
	 * input toasts.
	 */
	private void submit() {
        boolean canSave = true;
        String dialogMsg = "";

        if (!UIHelper.isLoggedIn()) {
            UIHelper.openLoginIfNeeded(this);
            return;
        }

        canSave = checkInputValid();
        if (!canSave) {
            return;
        }

        hideKeyboard2();

        Logger.debug(TAG,"doCompress: ");
        // Same compress-then-upload path as compressImagesThenUpload; compression runs
        // asynchronously, so the stats event below is sent before the upload starts.
        if (imagePaths != null && imagePaths.size() > 0) {
            dialogMsg = getString(R.string.s_dialog_image_doing);
            final Dialog dialog = DialogUtils.showLoadingDialog(activity, dialogMsg, false);
            dialog.show();
            ImageCompressor.getInstance().compress(imagePaths, null, new f() {
                @Override
                public void a(boolean result, String[] outSet) {
                    if (!created) {
                        return;
                    }

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (!result) {
                        ToastUtils.show(getString(R.string.s_compress_image_fail), Toast.LENGTH_SHORT);
                        return;
                    }
                    ArrayList<String> images = new ArrayList<String>();
                    if (outSet != null) {
                        for (String path : outSet) {
                            images.add(path);
                        }
                    }
                    uploadPost(images);
                }
            });
        } else {
            uploadPost(this.imagePaths);
        }

        // The stats event records type "audio", the group and topic ids when present, and the two
        // entry extras from the intent; any exception is logged so statistics cannot stop the
        // publish.
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("type", "audio");
            if (team != null) {
                params.put("group", String.valueOf(team.id));
            }
            if (topic != null) {
                params.put("topic", String.valueOf(topic.id));
            }
            if (getIntent().hasExtra("param_home_read_from2")) {
                params.put("from_1", getIntent().getStringExtra("param_home_read_from2"));
            }
            if (getIntent().hasExtra("param_home_subscribe_from2")) {
                params.put("from_2", getIntent().getStringExtra("param_home_subscribe_from2"));
            }
            FsEventStatHelper.onEvent("060201007", params);
        } catch (Exception e) {
            Logger.error("FsEventStatHelper", "fs stat error:" + e.getLocalizedMessage());
        }
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Listeners are removed first, then the lists are cleared and set to null; callbacks that
	 * arrive later return early through their created checks.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

        PublishNotifier.getInstance().removeListener(this);
        MediaPlayerManager.getInstance().removeListener(mediaPlayerListener);
        if (playingItemView != null) {
            playingItemView = null;
        }

        if (isNotNull(voiceListView)) {
            voiceListView = null;
        }

        if (voiceItems != null) {
            voiceItems.clear();
            voiceItems = null;
        }

		if (imageModels != null) {
			imageModels.clear();
			imageModels = null;
		}

		if (imagePaths != null) {
			imagePaths.clear();
			imagePaths = null;
		}

		recordCount = 0;
	}

	/**
	 * Exits straight away when titleText is empty and there are no clips. Otherwise the draft
	 * dialog opens: onSaveDraft has an empty body, so the screen stays open, and onDeleteDraft
	 * deletes the clip files and then exits through the base class.
	 */
	@Override
	public final void exitActivity() {
		if ((TextUtils.isEmpty(titleText) && voiceItems.size() == 0)) {
			super.exitActivity();
			return;
		}

		DialogUtils.showAudioOperateDialog(ReleaseAudioActivity.this, new DialogUtils.DraftActionCallback() {
			@Override
			public void onSaveDraft() {
			}

			@Override
			public void onDeleteDraft() {
				deleteVoiceFiles();
				ReleaseAudioActivity.super.exitActivity();
			}
		});
	}

	/**
	 * Filters playback events by TAG and created, and drives row animations for this screen's
	 * list.
	 */
	private MediaPlayerManager.MediaPlayerListener mediaPlayerListener = new MediaPlayerManager.MediaPlayerListener() {

		@Override
		public void onPostChanged(long currentTime, String id) {
			if (!created) {
				return;
			}
		}

		@Override
		public void onVoiceStarted(int position, Voice voice, String id) {
			if (!created) {
				return;
			}

			// Events whose id is empty or differs from TAG, ignoring case, are ignored.
			if (TextUtils.isEmpty(id) || !ReleaseAudioActivity.TAG.equalsIgnoreCase(id)) {
				return;
			}

			if (playingItemView != null) {
				playingItemView.stopAnim();
				playingItemView = null;
			}
			// The row view comes from the position minus the first visible position: position 4
			// with first visible 2 gives child 2. getChildAt returns null for rows past the
			// visible window, so a null row leaves playingItemView null.
			if (voiceItems != null && voiceItems.size() > 0 && position < voiceItems.size()
					&& voiceItems.get(position).timestamp == voice.timestamp && voiceListView != null
					&& position >= voiceListView.getFirstVisiblePosition()) {
				View rowView = voiceListView.getChildAt(position - voiceListView.getFirstVisiblePosition());
				playingItemView = (RecordVoiceItemView) rowView;
				if (playingItemView != null) {
					playingItemView.startAnim();
				}
			}
		}

		@Override
		public void onVoiceStopped(int position, Voice voice, String id) {
			if (!created) {
				return;
			}

			if (TextUtils.isEmpty(id) || !ReleaseAudioActivity.TAG.equalsIgnoreCase(id)) {
				return;
			}

			// Stops the tracked row's animation only when the position still holds the same clip,
			// checked by timestamp.
			if (voiceItems != null && voiceItems.size() > 0 && position < voiceItems.size()
					&& voiceItems.get(position).timestamp == voice.timestamp && playingItemView != null) {
				playingItemView.stopAnim();
			}
		}
	};

	/**
	 * This screen has empty bodies for the other PublishListener callbacks and reacts only to
	 * onPublishRequest.
	 */
	@Override
	public final void onImageChooseFinished() {
	}

	@Override
	public final void onPublishFinished(Configuration config) {
	}

	@Override
	public final void onPublishRequest(Configuration config) {
        // Calls the base exitActivity directly, so a publish request closes the screen without the
        // draft dialog.
        super.exitActivity();
	}

	@Override
	public final void onPublishFailed(String error, Configuration config) {
	}

	@Override
	public final void onChooseCancelled() {
	}
}
