/*
 * Bridges native game code and the AVIM instant-messaging client: the public entry points post
 * work to the main looper, the underscore methods make the SDK calls, and SDK callbacks report
 * back through the native methods. Login opens the client, then fetches and joins the world
 * conversation, and only that join sets mValid and mConnected, which gate every send. Incoming
 * text messages are routed by conversation identity and name prefix. Player-to-player
 * conversations are cached in mName2Channel under an order-independent name and are created on
 * first send. initInActivity must run before login so the message, conversation and client
 * handlers are registered.
 */
package www.pelvilin.com;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.avos.avoscloud.PushService;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMClientEventHandler;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationEventHandler;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMMessageOption;
import com.avos.avoscloud.im.v2.AVIMTypedMessageHandler;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleLeanChat {

	/**
	 * Completion callback for a player-to-player send. It keeps the peer id so the native result
	 * can be tagged with the player it concerns.
	 */
	public static class C2CSendMessageCallback extends AVIMConversationCallback {
		public String mOtherId;

		public C2CSendMessageCallback(String other) {
			mOtherId = other;
		}

		@Override
		public void done(AVIMException e) {
			onPlayerSendDone(mOtherId, e);
		}
	}
	/**
	 * Runs after a player-to-player conversation is created. On success it caches the conversation
	 * under its name and sends the pending text through it; on failure it reports a failed send
	 * for the peer, and the text is dropped.
	 */
	public static class C2CSendMessageCreateConversationCallback extends AVIMConversationCreatedCallback {
		String mOtherId;
		String mChannelName;
		String mText;
		boolean mIsTransient;

		public C2CSendMessageCreateConversationCallback(String other, String channelName, String content, boolean is_transient) {
			mOtherId = other;
			mChannelName = channelName;
			mText = content;
			mIsTransient = is_transient;
		}

		@Override
		public void done(AVIMConversation conv, AVIMException e) {
			if (e == null) {
				mName2Channel.put(mChannelName, conv);
				_sendMessageToPlayer(mOtherId, conv, mText, mIsTransient);
			} else {
				onPlayerSendDone(mOtherId, e);
			}
		}

	}
	/**
	 * Query result handler for player-to-player sends. A null or empty result leads to creating
	 * the conversation, and a non-empty one reuses the first match. Either way the text goes out
	 * once a conversation is known.
	 */
	public static class C2CSendMessageQueryCallback extends AVIMConversationQueryCallback {
		String mOtherId;
		String mChannelName;
		String mText;
		boolean mIsTransient;

		public C2CSendMessageQueryCallback(String other, String channelName, String content, boolean is_transient) {
			mOtherId = other;
			mChannelName = channelName;
			mText = content;
			mIsTransient = is_transient;
		}

		@Override
		public void done(List<AVIMConversation> convs, AVIMException e) {
			if (e == null) {
				if (convs == null || convs.isEmpty()) {
					// do the create conversation task
					Map<String, Object> attr = new HashMap<String, Object>();
					// Uses the same "type" 0 attribute that _sendMessageToPlayer passes when it
					// creates a conversation itself.
					attr.put("type", 0);
					mClient.createConversation(Arrays.asList(mOtherId, mClientId), mChannelName, attr,
							new C2CSendMessageCreateConversationCallback(mOtherId, mChannelName, mText, mIsTransient));
				} else {
					// send message
					AVIMConversation conv = convs.get(0);
					// Caching the first match means later sends to this peer skip the query.
					mName2Channel.put(mChannelName, conv);
					_sendMessageToPlayer(mOtherId, conv, mText, mIsTransient);
				}
			} else {
				onPlayerSendDone(mOtherId, e);
			}
		}

	}

	/**
	 * Completion callback for group sends; mOtherId carries the conversation id given by the
	 * caller. Pvp sends also end here, so their outcome reaches native code as a group result.
	 */
	public static class GroupSendMessageCallback extends AVIMConversationCallback {
		public String mOtherId;

		public GroupSendMessageCallback(String other) {
			mOtherId = other;
		}

		@Override
		public void done(AVIMException e) {
			onGroupSendDone(mOtherId, e);
		}
	}


	/**
	 * Session state shared by every static method. _login sets it, and _logout or a failed world
	 * join clears the client.
	 */
	private static AVIMClient mClient;
	private static String mClientId;
	private static AVIMConversation mWorldChannel;
	private static String mWorldId;
    /**
     * A single cached conversation shared by group and pvp sends. Sending to a different id
     * replaces it.
     */
    private static String mGroupId = "";
    private static AVIMConversation mGroupChannel;
	/**
	 * mValid gates all sends. mConnected only becomes true after the world join succeeds, and
	 * onStatusChanged ignores status events until then.
	 */
	private static boolean mValid = false;
	private static boolean mConnected = false;


	/**
	 * Player-to-player conversations keyed by getC2CConversationName. Sends and incoming messages
	 * fill it, and no shown code removes entries, so they survive logout.
	 */
	private static Map<String, AVIMConversation> mName2Channel = new HashMap<String, AVIMConversation>();

	/**
	 * Native callbacks. Each Java call site wraps them in try/catch so that a failure in them does
	 * not propagate into SDK callbacks.
	 */
	static public native void nativeOnSendResult(boolean success, String info);
	static public native void nativeOnSendGroupResult(String other_id, boolean success, String info);
	static public native void nativeOnSendPlayerResult(String other_id, boolean success, String info);
	static public native void nativeOnSendPvpResult(String other_id, boolean success, String info);
	static public native void nativeOnLoginDone(boolean success, String info);
	static public native void nativeOnStatusChanged(boolean connected);
	static public native void nativeOnPlayerTextMessage(String other_id, String content);
	static public native void nativeOnGroupTextMessage(String conversatuon_id, String other_id, String content);
	static public native void nativeOnPvpTextMessage(String conversatuon_id, String other_id, String content);
	static public native void nativeOnTextMessage(String content);
	static public native void nativeOnSysMessage(String content);
	static public native void nativeOnKicked(String conversation_id, String inviter);

	/**
	 * Puts the lexically smaller id first so that both players compute the same key. For example,
	 * me "u2" and other "u1" gives "c2c:u1&u2", and so does the reverse. Equal ids take the else
	 * branch, and a null argument throws.
	 */
	public static String getC2CConversationName(String me, String other) {
		if (me.compareTo(other) < 0) {
			return "c2c:" + me + "&" + other;
		} else {
			return "c2c:" + other + "&" + me;
		}
	}

	/**
	 * Process-wide guard, so handlers are registered once however many times initInActivity is
	 * called.
	 */
	private static boolean mCallInitOnce = false;

	/**
	 * Registers the push callback and the SDK handlers. Auto-open is switched off so the client
	 * connects only when _login opens it.
	 */
	public static void initInActivity(final Context ctx, final Class cls) {
		if (mCallInitOnce) return;
		mCallInitOnce = true;

        PushService.setDefaultPushCallback(ctx, cls);

        // lazy open
        AVIMClient.setAutoOpen(false);

		// Text messages go through onTextMessage. Every other message type falls to the default
		// handler, which only logs.
		AVIMMessageManager.registerMessageHandler(AVIMTextMessage.class,
				new AVIMTypedMessageHandler<AVIMTextMessage>() {

					@Override
					public void onMessage(AVIMTextMessage message,
							AVIMConversation conversation, AVIMClient client) {
						SimpleLeanChat.onTextMessage(message, conversation, client);
					}
				});
		AVIMMessageManager.registerDefaultMessageHandler(new AVIMMessageHandler() {

			@Override
			public void onMessage(AVIMMessage message, AVIMConversation conversation,
					AVIMClient client) {
				Log.e("GGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGG", "what's on?");
				
			}
		});

		AVIMMessageManager.setConversationEventHandler(new AVIMConversationEventHandler() {

			@Override
			public void onInvited(AVIMClient client, AVIMConversation conversation, String inviter) {

			}

			@Override
			public void onKicked(AVIMClient client, AVIMConversation conversation, String kickedBy) {
				// Compared by identity with the current client, so events from any other client
				// instance are ignored.
				if (client == mClient) {
					try {
						nativeOnKicked(conversation.getConversationId(), kickedBy);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onMemberJoined(AVIMClient client, AVIMConversation conversation,
									   List<String> members, String invitedBy) {

			}

			@Override
			public void onMemberLeft(AVIMClient client, AVIMConversation conversation,
									 List<String> members, String kickedBy) {

			}

		});

		AVIMClient.setClientEventHandler(new AVIMClientEventHandler() {
			@Override
			public void onClientOffline(AVIMClient client, int code) {

			}

			@Override
			public void onConnectionPaused(AVIMClient client) {
				// Pause and resume become status changes only for the current client.
				if (client == mClient) {
					onStatusChanged(false);
				}
			}

			@Override
			public void onConnectionResume(AVIMClient client) {
				if (client == mClient) {
					onStatusChanged(true);
				}
			}
		});
	}

	/**
	 * Callback for fetching conversation info. mFetched makes processing run at most once per
	 * instance. Processing still happens when the fetch fails, and then the conversation name may
	 * still be missing.
	 */
	public static class FetchOnTextMessageInfo extends AVIMConversationCallback {
		private boolean mFetched = false;

		public AVIMTextMessage mMsg;
		public AVIMConversation mConv;
		public AVIMClient mClient;

		public FetchOnTextMessageInfo(AVIMTextMessage msg, AVIMConversation conv, AVIMClient c) {
			mMsg = msg;
			mConv = conv;
			mClient = c;
		}

		@Override
		public void done(AVIMException ex) {
			if (ex != null) ex.printStackTrace();

			if (mFetched) return;
			mFetched = true;

			processTextMessage(mMsg, mConv, mClient);
		}
	}

	/**
	 * Routing needs the conversation name. If the name is null or empty, the info is fetched first
	 * and processing happens in the callback.
	 */
	public static void onTextMessage(AVIMTextMessage msg, AVIMConversation conv, AVIMClient client) {
		try {
			if (conv.getName() != null && !conv.getName().isEmpty()) {
				processTextMessage(msg, conv, client);
			} else {
				// conversation name unknown yet, fetch its info first
				conv.fetchInfoInBackground(new FetchOnTextMessageInfo(msg, conv, client));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * When the receiving client matches the logged-in id, messages are routed in this order: the
	 * world channel by object identity, then the prefixes "group:", "pvp:" and "sys:", and
	 * anything else counts as player-to-player. For example, a conversation named "pvp:42"
	 * produces nativeOnPvpTextMessage with its conversation id, the sender and the text. Any
	 * exception, including one from a null name or client id, is caught and printed.
	 */
	public static void processTextMessage(AVIMTextMessage msg, AVIMConversation conv, AVIMClient client) {
		try {
			if (conv.getName() != null && client.getClientId() == null) {
			}
			String curClient = mClientId;

			if (client.getClientId().equals(curClient)) {
				if (conv == mWorldChannel) {
					/*-----------------------------------------------------------
					| world chat
					-----------------------------------------------------------*/
					nativeOnTextMessage(msg.getText());
				} else if (conv.getName().startsWith("group:")) {
					/*-----------------------------------------------------------
					| group chat
					-----------------------------------------------------------*/
					String content = msg.getText();
					String other = msg.getFrom();

					nativeOnGroupTextMessage(conv.getConversationId(), other, content);
				} else if (conv.getName().startsWith("pvp:")) {
					/*-----------------------------------------------------------
					| pvp chat
					-----------------------------------------------------------*/
					String content = msg.getText();
					String other = msg.getFrom();

					nativeOnPvpTextMessage(conv.getConversationId(), other, content);
				} else if (conv.getName().startsWith("sys:")) {
					/*-----------------------------------------------------------
					| sys message
					-----------------------------------------------------------*/
					nativeOnSysMessage(msg.getText());
				} else {
					/*-----------------------------------------------------------
					| others treat as c2c chat
					-----------------------------------------------------------*/
					String content = msg.getText();
					String other = msg.getFrom();
					// The incoming conversation is cached only if none exists under the sorted
					// name. An existing entry wins, and replies to this sender reuse whichever
					// conversation is cached.
					String channelName = getC2CConversationName(mClientId, other);
					AVIMConversation conv_c2c = mName2Channel.get(channelName);
					if (conv_c2c == null) {
						mName2Channel.put(channelName, conv);
					}
					nativeOnPlayerTextMessage(other, content);

				}
			} else {
				// For a client other than the logged-in one, only "group:" messages are forwarded,
				// and only when that client's id is empty.
				if (conv.getName().startsWith("group:") && StringUtils.isEmpty(client.getClientId())) {
					String content = msg.getText();
					String other = msg.getFrom();

					nativeOnGroupTextMessage(conv.getConversationId(), other, content);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Turns an SDK completion into a native result: success with empty info, or failure with the
	 * exception text. The group, pvp and world variants below follow the same pattern.
	 */
	public static void onPlayerSendDone(String other_id, Exception e) {
		try {
			if (e != null) {
				nativeOnSendPlayerResult(other_id, false, e.toString());
			} else {
				nativeOnSendPlayerResult(other_id, true, "");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void onGroupSendDone(String conversation_id, Exception e) {
		try {
			if (e != null) {
				nativeOnSendGroupResult(conversation_id, false, e.toString());
			} else {
				nativeOnSendGroupResult(conversation_id, true, "");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void onPvpSendDone(String conversation_id, Exception e) {
		Log.e("LeanPvp", "Pvp Message Done.");
		try {
			if (e != null) {
				nativeOnSendPvpResult(conversation_id, false, e.toString());
			} else {
				nativeOnSendPvpResult(conversation_id, true, "");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void onWorldSendDone(Exception e) {
		try {
			if (e != null) {
				nativeOnSendResult(false, e.toString());
			} else {
				nativeOnSendResult(true, "");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Status events are forwarded only after login has completed. A pause sets mValid false, which
	 * blocks sends until a resume. On resume the world channel is joined again without a callback.
	 */
	public static void onStatusChanged(boolean connected) {
		Log.e("LeanChat", "leanchat onResume status changed==========================");
		if (mConnected) {
			mValid = connected;
			nativeOnStatusChanged(connected);
		}

		try {
			if (mValid && mConnected && mClient != null && mWorldChannel != null) {
				Log.e("LeanChat", "leanchat onResume status changed join==========================");
				mWorldChannel.join(null);
			}
		} catch (Exception e) {
			Log.e("LeanChat", "lean chat status changed ex==========================");
			e.printStackTrace();
		}
	}

	/**
	 * Lifecycle hook that rejoins the world channel when the session is logged in and valid. The
	 * join result is discarded.
	 */
	public static void onResume() {
		try {
			if (mValid && mConnected && mClient != null && mWorldChannel != null) {
				Log.e("LeanChat", "leanchat onResume join ==========================");
				mWorldChannel.join(null);
			}
		} catch (Exception e) {
			Log.e("LeanChat", "leanchat onResume ==========================");
			e.printStackTrace();
		}
	}

	/**
	 * On success both flags become true and login is reported with the world id as info. On
	 * failure the flags are cleared, the client is closed without waiting for the result, its
	 * reference is dropped and the error text is reported.
	 */
	public static void onJoinWorldDone(AVIMException e) {
		if (e == null) {
			mValid = true;
			mConnected = mValid;

			try {
				nativeOnLoginDone(mConnected, mWorldId);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return;
		}

		e.printStackTrace();

		mValid = false;
		mConnected = mValid;

		try {
			// need logout?
			mClient.close(null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			mClient = null;
			nativeOnLoginDone(false, e.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Login completes in two stages. Opening the client lands here, and the result reaches native
	 * code only after the world join finishes in onJoinWorldDone.
	 */
	public static void onLoginDone(AVIMClient c, Exception e) {
		if (e != null) {
			try {
				nativeOnLoginDone(false, e.toString());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return;
		}

		try {
			mWorldChannel = c.getConversation(mWorldId);
			if (1 != 0) {
				// The join result decides whether the session becomes valid.
				mWorldChannel.join(new AVIMConversationCallback() {
					@Override
					public void done(AVIMException e) {
						onJoinWorldDone(e);
					}
				});
			} else {
				mValid = (mWorldChannel != null);
				mConnected = mValid;

				try {
					nativeOnLoginDone(mConnected, mWorldId);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

		} catch (Exception ex) {
			// An exception while getting or joining the world channel resets the session the same
			// way a failed join does.
			ex.printStackTrace();

			mValid = false;
			mConnected = mValid;

			try {
				// need logout?
				mClient.close(new AVIMClientCallback() {
					@Override
					public void done(AVIMClient avimClient, AVIMException e) {
					}
				});
			} catch (Exception ex2) {
				ex2.printStackTrace();
			}
			try {
				mClient = null;
				nativeOnLoginDone(false, ex.toString());
			} catch (Exception ex2) {
				ex2.printStackTrace();
			}
		}
	}

	/**
	 * Posting to the main looper runs SDK calls on the main thread whatever the caller's thread.
	 * This method returns before the work runs, and results arrive only through the native
	 * callbacks.
	 */
	public static void login(final String world_id, final String client_id) {
		Handler h = new Handler(Looper.getMainLooper());
		h.post(new Runnable() {
			@Override
			public void run() {
				_login(world_id, client_id);
			}
		});
	}

	public static void logout() {
		Handler h = new Handler(Looper.getMainLooper());
		h.post(new Runnable() {
			@Override
			public void run() {
				_logout();
			}
		});
	}

	/**
	 * The ids are stored before open, because later callbacks, the world lookup and
	 * player-to-player naming read them. A synchronous exception is reported through onLoginDone
	 * as a failed login.
	 */
	public static void _login(String world_id, String client_id) {
		try {
			Log.e("LeanChat", "######################### Logging ##########:");
			mWorldId = world_id;
			mClientId = client_id;

			mClient = AVIMClient.getInstance(client_id);
			mClient.open(new AVIMClientCallback() {
				@Override
				public void done(AVIMClient avimClient, AVIMException e) {
					onLoginDone(avimClient, e);
				}
			});
		} catch (Exception e) {
			onLoginDone(null, e);
			e.printStackTrace();
		}
	}

	/**
	 * The close result is ignored and the client reference is cleared at once. With mValid false,
	 * later sends return silently. The conversation caches are kept.
	 */
	public static void _logout() {
		try {
			if (mClient != null) {
				mClient.close(new AVIMClientCallback() {
					@Override
					public void done(AVIMClient avimClient, AVIMException e) {
					}
				});
				mClient = null;
			}

			mValid = false;
			mConnected = false;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sendMessageToWorld(final String content) {
		Handler h = new Handler(Looper.getMainLooper());
		h.post(new Runnable() {
			@Override
			public void run() {
				_sendMessageToWorld(content);
			}
		});
	}

	public static void sendMessageToGroup(final String group_id, final String content, final boolean is_trans) {
		Handler h = new Handler(Looper.getMainLooper());
		h.post(new Runnable() {
			@Override
			public void run() {
				_sendMessageToGroup(group_id, content, is_trans);
			}
		});
	}

	/**
	 * Pvp player messages are always sent as non-transient.
	 */
	public static void sendMessageToPvpPlayer(final String group_id, final String content) {
		Log.e("LeanPvp", "########## pvp message send ###############");
		sendMessageToPvp(group_id, content, false);
	}

	public static void sendMessageToPvp(final String group_id, final String content, final boolean is_trans) {
		Handler h = new Handler(Looper.getMainLooper());
		h.post(new Runnable() {
			@Override
			public void run() {
				_sendMessageToPvp(group_id, content, is_trans);
			}
		});
	}

	/**
	 * Starts a join with three retries in reserve.
	 */
	public static void joinConversation(final String conv_id) {
		Handler h = new Handler(Looper.getMainLooper());
		h.post(new Runnable() {
			@Override
			public void run() {
				_joinConversation(conv_id, 3);
			}
		});
	}

	/**
	 * On failure, while retries remain and the session is valid, the join is retried 2000 ms later
	 * with the count reduced by one. Starting from 3, that allows up to four attempts at about 0,
	 * 2, 4 and 6 seconds. Success and final failure are not reported.
	 */
	public static void _joinConversation(final String conv_id, final int cnt) {
		try {
			mClient.getConversation(conv_id).join(new AVIMConversationCallback() {
				@Override
				public void done(AVIMException e) {
					if (e!= null &&
						cnt > 0 && mValid) {

						try {
							Handler h = new Handler(Looper.getMainLooper());
							h.postDelayed(new Runnable() {
								@Override
								public void run() {
									_joinConversation(conv_id, cnt - 1);
								}
							}, 2 * 1000);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public static void sendMessageToPlayer(final String clientId, final String content, final boolean is_trans) {
		Handler h = new Handler(Looper.getMainLooper());
		h.post(new Runnable() {
			@Override
			public void run() {
				_sendMessageToPlayer(clientId, content, is_trans);
			}
		});
	}

	/**
	 * When the session is not valid the message is dropped with no native callback. World messages
	 * are always transient, and synchronous exceptions are reported as failed sends.
	 */
	public static void _sendMessageToWorld(String content) {
		if (!mValid) return;

		try {
				AVIMTextMessage msg = new AVIMTextMessage();
				msg.setText(content);
				Log.e("LeanChat", "######################### Send Message ##########");
				AVIMMessageOption option = new AVIMMessageOption();
				option.setTransient(true);
				mWorldChannel.sendMessage(msg, option, new AVIMConversationCallback() {
					@Override
					public void done(AVIMException e) {
						onWorldSendDone(e);
					}
				});
				return;
		} catch (Exception e) {
			onWorldSendDone(e);
		}
	}

    /**
     * The cached conversation is refetched when the target id changes or nothing is cached. If the
     * lookup yields null, a failed group send is reported.
     */
    public static void _sendMessageToGroup(String other, String content, boolean is_trans) {
        if (!mValid) return;

        if (other != mGroupId || mGroupChannel == null) {
            mGroupId = other;
            mGroupChannel = mClient.getConversation(mGroupId);
        }
        AVIMConversation chan = mGroupChannel;
        if (chan != null) {
            _sendMessageToGroup(other, chan, content, is_trans);
        } else {
            onGroupSendDone(other, new Exception("can't find the guild channel"));
        }
    }

	/**
	 * This mirrors the group path, but only a missing conversation is reported as a pvp result.
	 * The send itself completes through GroupSendMessageCallback.
	 */
	public static void _sendMessageToPvp(String other, String content, boolean is_trans) {
		if (!mValid) return;

		if (other != mGroupId || mGroupChannel == null) {
			mGroupId = other;
			mGroupChannel = mClient.getConversation(mGroupId);
		}
		AVIMConversation chan = mGroupChannel;
		if (chan != null) {
			_sendMessageToGroup(other, chan, content, is_trans);
		} else {
			onPvpSendDone(other, new Exception("can't find the guild channel"));
		}
	}

	/**
	 * Transient sends use an option with setTransient(true); otherwise the default send is used.
	 * The conversation must be non-null.
	 */
	public static void _sendMessageToGroup(final String other, AVIMConversation chan, String content, boolean is_trans) {
		AVIMTextMessage msg = new AVIMTextMessage();
		msg.setText(content);
		if (!is_trans)
			chan.sendMessage(msg, new GroupSendMessageCallback(other));
		else {
			AVIMMessageOption option = new AVIMMessageOption();
			option.setTransient(true);
			chan.sendMessage(msg, option, new GroupSendMessageCallback(other));
		}
	}

	public static void _sendMessageToPlayer(final String other, AVIMConversation chan, String content, boolean is_trans) {
		AVIMTextMessage msg = new AVIMTextMessage();
		msg.setText(content);
		if (!is_trans)
			chan.sendMessage(msg, new C2CSendMessageCallback(other));
		else {
			AVIMMessageOption option = new AVIMMessageOption();
			option.setTransient(true);
			chan.sendMessage(msg, option, new C2CSendMessageCallback(other));
		}
	}

	/**
	 * The cache is checked first. For example, client "u1" sending to "u2" looks up "c2c:u1&u2".
	 * On a miss, the conversation is created and the text is sent from the creation callback.
	 */
	public static void _sendMessageToPlayer(String other, String content, boolean is_trans) {
		if (!mValid) return;

		String channelName = getC2CConversationName(mClientId, other);
		AVIMConversation chan = mName2Channel.get(channelName);
		if (chan != null) {
			_sendMessageToPlayer(other, chan, content, is_trans);
		} else {
			// do the create conversation task (not transient, unique)
			Map<String, Object> attr = new HashMap<String, Object>();
			attr.put("type", 0);
			mClient.createConversation(Arrays.asList(other, mClientId), channelName, attr, false, true,
					new C2CSendMessageCreateConversationCallback(other, channelName, content, is_trans));
		}
	}

	/**
	 * Activity teardown runs _logout directly on the calling thread rather than posting it.
	 */
	public static void OnActivityDestory() {
		_logout();
	}
}
