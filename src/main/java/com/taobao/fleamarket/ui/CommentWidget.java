/*
 * Provides an input bar for posting item comments or replies, either as text or as recorded voice.
 * It swaps its own children between a text layout and a voice layout. The send button, the
 * keyboard send action and the recorder's completion all route into one internal
 * OnCommentCompleteListener, which picks comment or reply from the state field and
 * replyRequestParameter. Text is posted straight to ICommentService; voice is first uploaded and
 * posted only after an upload callback with code 200. Text comments are dropped silently until
 * item id, seller id and seller name are set, and the context must be an Activity because it is
 * cast to one.
 */
package com.taobao.fleamarket.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.fleamarket.Constants;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.login.FishLogin;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.ICommentService;
import com.taobao.fleamarket.datamanage.IUploadService;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.impl.CommentServiceImpl;
import com.taobao.fleamarket.datamanage.impl.UploadServiceImpl;
import com.taobao.fleamarket.detail.bean.Comment;
import com.taobao.fleamarket.util.DateUtil;
import com.taobao.fleamarket.util.Log;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;

import java.io.FileNotFoundException;

public class CommentWidget extends RelativeLayout{
	private int state = 1;// 1表示评论,0表示回复
	private BackClickListner backClickListner;
	public static final int REPLY = 0;
	public static final int COMMENT = 1;
	/**
	 * External listener told when recording starts or is cancelled; completion is not forwarded to
	 * it (see initRecord).
	 */
	private Record.ReordListener recordListener;
	/**
	 * Reply target: a reply is sent only when state is REPLY and this is non-null, otherwise input
	 * falls back to a plain comment. The reply methods write content, voice and reporter fields
	 * into this same object, so values carry over between sends.
	 */
	private ICommentService.ReplyRequestParameter replyRequestParameter = null;

	/**
	 * Only the value changes; the layout and hint are not redrawn until initText or initTextReply
	 * runs.
	 */
	public void setState(int state) {
		this.state = state;
    }
	
	public String getReplyNick() {
        return replyNick;
    }

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public void setReplyNick(String replyNick) {
        this.replyNick = replyNick;
    }

    public void setRecordListener(Record.ReordListener recordListener) {
        this.recordListener = recordListener;
    }

    public void setReplyParams(ICommentService.ReplyRequestParameter replyParams){
		this.replyRequestParameter = replyParams;
	}
	/**
	 * Created in initView as a proxy over CommentServiceImpl; every comment and reply post goes
	 * through it with parentCallBack as the result callback.
	 */
	private ICommentService commentService;
	
	/**
	 * Directory and file name handed to Record; both are reset each time initMic builds the voice
	 * layout.
	 */
	private String soundPath;
	private String soundFileName;
	private LayoutInflater mInflater;
	private InputMethodManager imm;
	private EditText commentEditText;
	private TextView sound;
	/**
	 * Recorder for the voice layout, recreated on every switch to voice mode.
	 */
	private Record recordView;
	/**
	 * The widget itself: inflate with this as parent returns the parent, so lookups through root
	 * search whichever layout is currently inflated.
	 */
	private RelativeLayout root;
	private Context mContext;
	private String title;
	/**
	 * Handshake flag between the send button and the listener: reset to false before dispatch, set
	 * to true by sendText or replyText only after the service call is made.
	 */
	private boolean textSent;
	/**
	 * 评论完成后的回调接口
	 */
	public interface OnCommentCompleteListener{
		/**
		 * 直接发送文字
		 * @param text
		 */
		public void sendText(String text);
		public void sendSound(String voiceUrl,long voiceTime);
		
		
		public void replyText(String text,ICommentService.ReplyRequestParameter requestParameter);
		public void replySound(String voiceUrl,ICommentService.ReplyRequestParameter requestParameter,long voiceTime);
	}
    /**
     * Result callback for every comment and reply request; when it is a
     * BottomOperationBar.BottomDetailCommentCallBack it is also given the locally built Comment
     * for text posts.
     */
    private CallBack parentCallBack;
    public interface BackClickListner{
		public void back();
	}
	private OnCommentCompleteListener onCommentCompleteListener;
	/**
	 * Parsed from a string in setItemId; while null, sendText returns without doing anything.
	 */
	private Long itemId;
	private Long sellerId;
	private String sellerName;
    private String replyNick;

	public CommentWidget(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		initView();
	}
	
	public CommentWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		initView();
	}
	
	public CommentWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		initView();
	}
	private final void initView(){
		commentService = DataManagerProxy.createProxy(ICommentService.class, CommentServiceImpl.class);
        // Reads the widget's fields at call time, so setters called after construction still take
        // effect on later sends.
        onCommentCompleteListener = new OnCommentCompleteListener() {
			
			@Override
			public void sendText(String text) {
				// Without item and seller data no request is built, and the call returns without
				// any message.
				if(itemId==null||sellerId==null||sellerName==null){
					return;
				}
				if(StringUtil.isEmpty(text)){
					Toast.showText(mContext, "亲,请输入评论内容");
					return;
				}
				ICommentService.RequestParameter requestParameter = new ICommentService.RequestParameter();
				requestParameter.setContent(text);
				requestParameter.setItemId(itemId);
				requestParameter.setSellerId(sellerId);
				requestParameter.setSellerName(sellerName);
                requestParameter.setTitle(title);
                Comment commentDo = new Comment();
                commentDo.content = text;
                commentDo.sellerId = sellerId;
                commentDo.sellerNick = sellerName;
                try{
                    // The user id must parse as a long; if it does not, a logged-out user is sent
                    // to the login page, otherwise a re-login toast shows, and nothing is posted.
                    commentDo.reporterId = Long.parseLong(UserLoginInfo.getInstance().getUserId());
                }catch(Exception e){
                    if(!UserLoginInfo.getInstance().isLogin()){
                        FishLogin.openLoginPage(mContext);
                    }else{
                        Toast.showText(mContext, "亲, 获取您的登录信息出现了问题,请重新登录!");
                    }
                    return;
                }
                commentDo.reporterNick = UserLoginInfo.getInstance().getNick();
                requestParameter.reporterNick = commentDo.reporterNick;
                // Only this callback type is given the locally built Comment; any other callback
                // is passed to the service as it is.
                if(parentCallBack instanceof BottomOperationBar.BottomDetailCommentCallBack){
                    ((BottomOperationBar.BottomDetailCommentCallBack)parentCallBack).setCommentDO(commentDo);
                }
				// mContext is cast to Activity here, so a widget built with a non-Activity context
				// throws ClassCastException at this point.
				commentService.comment((Activity) mContext, requestParameter, parentCallBack);
				// Set only after the request is issued, so the send button knows it may clear the
				// input.
				textSent = true;
			}
			
			@Override
			public void sendSound(final String voiceUrl, final long voiceTime) {
                try {
                    // Voice comments take two steps: upload the file at voiceUrl, then post a
                    // comment carrying the uploaded file's URL.
                    IUploadService iUploadService = DataManagerProxy.createProxy(IUploadService.class, UploadServiceImpl.class);
                    iUploadService.uploadVoice(new IUploadService.UploadCallBack(null){
                        
                        @Override
                        public void callBack(ResponseParameter parameter) {
                            IUploadService.UploadResponse uploadReponse = (IUploadService.UploadResponse)parameter;
                            // Only code 200 (compared ignoring case) leads to a post; any other
                            // code ends the flow without a message.
                            if ("200".equalsIgnoreCase(parameter.getCode())) {
                                ICommentService.RequestParameter requestParameter = new ICommentService.RequestParameter();
                                requestParameter.setVoiceUrl(uploadReponse.data.getUrl());
                                requestParameter.setItemId(itemId);
                                requestParameter.setSellerId(sellerId);
                                requestParameter.setContent("[语音]");
                                requestParameter.setSellerName(sellerName);
                                requestParameter.setTitle(title);
                                // The cast applies before the division, so the long is narrowed to
                                // int and then divided by 1000: 45300 gives 45, while 75000 gives
                                // 75 and is capped to 60 below.
                                int _voiceTime = (int)voiceTime/1000;
                                if (_voiceTime > 60) {
                                    _voiceTime = 60;
                                }
                                requestParameter.setVoiceTime(_voiceTime);
                                requestParameter.reporterNick = UserLoginInfo.getInstance().getNick();
                                commentService.comment((Activity) mContext, requestParameter, parentCallBack);
                            }
                            
                        }

                        @Override
                        public void uploadProgress(int bytesWritten, long totalBytesWritten,
                                long totalBytesExpectedToWrite) {
                        }
                    }, voiceUrl);
                } catch (FileNotFoundException e) {
                    // A FileNotFoundException from uploadVoice ends the send with only a log
                    // entry.
                    Log.e("z.debug", e.getMessage());
                }
			}
			
			@Override
			public void replyText(String text,ICommentService.ReplyRequestParameter replyRequestParameter) {
				if(StringUtil.isEmpty(text)){
					Toast.showText(mContext, "亲,请输入评论内容");
					return;
				}
                Comment commentDO = new Comment();
                // The local Comment carries a prefix naming the replied-to nick, e.g. text "ok" to
                // nick "abc" becomes "回复@abc:ok", while the request below carries only the raw
                // text.
                commentDO.content = "回复@" + replyRequestParameter.getBeReplierNick() + ":" + text;
                commentDO.beReplierId = replyRequestParameter.getBeReplierId();
                commentDO.beReplierNick = replyRequestParameter.getBeReplierNick();
                try{
                    // Same login check as sendText: an unparsable user id opens login or shows a
                    // toast, and the reply stops.
                    commentDO.reporterId = Long.parseLong(UserLoginInfo.getInstance().getUserId());
                }catch(Exception e){
                    if(!UserLoginInfo.getInstance().isLogin()){
                        FishLogin.openLoginPage(mContext);
                    }else{
                        Toast.showText(mContext, "亲, 获取您的登录信息出现了问题,请重新登录!");
                    }
                    return;
                }
                commentDO.reporterNick = UserLoginInfo.getInstance().getNick();
                commentDO.reporterName = UserLoginInfo.getInstance().getNick();
                commentDO.sellerId = replyRequestParameter.getSellerId();
                
                // The caller's parameter object is modified in place, so these values remain on
                // replyRequestParameter for later sends.
                replyRequestParameter.content = text;
                replyRequestParameter.setReporterId(UserLoginInfo.getInstance().getUserId());
                replyRequestParameter.setReporterNick(UserLoginInfo.getInstance().getNick());
                
                if(parentCallBack instanceof BottomOperationBar.BottomDetailCommentCallBack){
                    ((BottomOperationBar.BottomDetailCommentCallBack)parentCallBack).setCommentDO(commentDO);
                }
                // Posted through replycomment rather than comment, with the same parentCallBack.
                commentService.replycomment((Activity) mContext, replyRequestParameter, parentCallBack);
                textSent = true;
			}
			
			@Override
			public void replySound(String voiceUrl,
					final ICommentService.ReplyRequestParameter replyRequestParameter,final long time) {
                try {
                    IUploadService iUploadService = DataManagerProxy.createProxy(IUploadService.class, UploadServiceImpl.class);
                    iUploadService.uploadVoice(new IUploadService.UploadCallBack(null){
                        
                        @Override
                        public void callBack(ResponseParameter parameter) {
                            IUploadService.UploadResponse uploadReponse = (IUploadService.UploadResponse)parameter;
                            if ("200".equalsIgnoreCase(parameter.getCode())) {
                                // Writes the uploaded URL into the shared reply parameter, and
                                // content becomes the voice marker in place of any earlier text.
                                replyRequestParameter.setVoiceUrl(uploadReponse.data.getUrl());
                                // Same seconds rule as sendSound: e.g. 61999 gives 61, which is
                                // clamped to 60.
                                int _time = (int)time / 1000;
                                replyRequestParameter.setVoiceTime(_time>60?60:_time);
                                replyRequestParameter.content = "[语音]";
                                commentService.replycomment((Activity) mContext, replyRequestParameter, parentCallBack);
                            }
                            
                        }

                        @Override
                        public void uploadProgress(int bytesWritten, long totalBytesWritten,
                                long totalBytesExpectedToWrite) {
                        }
                    }, voiceUrl);
                } catch (FileNotFoundException e) {
                    Log.e("z.debug", e.getMessage());
                }
			}
		};
		// Fetched once and used by every keyboard show or hide call.
		imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// At construction state is still COMMENT, so the text layout starts without a reply hint.
		initText();
	}
	
	public void setItemId(String itemId){
        // Long.parseLong throws NumberFormatException for null or non-numeric input, leaving the
        // previous itemId in place.
        this.itemId = Long.parseLong(itemId);
    }
    
	public void setSellerId(long sellerId) {
        this.sellerId = sellerId;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }
    
	private void initText() {
		// Old children are removed first so switching back from voice mode does not stack a second
		// layout.
		removeAllViewsInLayout();
		root = (RelativeLayout) mInflater.inflate(R.layout.comment_text_unit,this);
		// In reply mode the reply hint is reapplied each time the text layout is rebuilt, e.g.
		// when returning from voice mode.
		if(state==REPLY){
			initTextReply();
		}
		
		// Back is rebound after every inflate because the previous back view was discarded with
		// the old layout.
		bindBack();
		commentEditText = (EditText) root.findViewById(R.id.comment_text);
		TextView sendbutton =  (TextView) root.findViewById(R.id.sendbutton);
		sendbutton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content =commentEditText.getText().toString();
				Log.i("jdoe", content);
				// Reset before dispatch so a send rejected for empty text, missing item data or
				// login keeps the typed text.
				textSent = false;
				// A reply needs both REPLY state and a reply parameter; otherwise the text goes
				// out as a plain comment.
				if(state==REPLY&&replyRequestParameter!=null){
				    onCommentCompleteListener.replyText(content+"", replyRequestParameter);
				}else{
				    onCommentCompleteListener.sendText(content+"");
				}
                // The field is cleared only when the listener actually sent the text.
                if(textSent){
                    commentEditText.setText("");
                }
			}
		});
		
		commentEditText.setFocusable(true);
		commentEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
		commentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Hardware Enter arrives as IME_NULL with a key event, and acting only on
				// ACTION_UP keeps the down and up events from sending twice; a null event covers
				// editor actions sent without a key event.
				if ((actionId == EditorInfo.IME_NULL
						|| actionId == EditorInfo.IME_ACTION_SEND
						|| actionId == EditorInfo.IME_ACTION_DONE) &&
						(event == null || event.getAction() == KeyEvent.ACTION_UP)) {
					imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					EditText commentEditText = (EditText) root.findViewById(R.id.comment_text);
                    
					if(state==REPLY&&replyRequestParameter!=null){
						onCommentCompleteListener.replyText(commentEditText.getText()+"", replyRequestParameter);
					}else{
						onCommentCompleteListener.sendText(commentEditText.getText()+"");
					}
                    // The field is emptied here whether or not the listener posted anything.
                    commentEditText.setText("");
				}
				
				// Returns true for every action, so the editor's default handling never runs for
				// this field.
				return true;
			}
		});
		
		ImageView mic = (ImageView) root.findViewById(R.id.comment_mic);
		mic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The keyboard is hidden before the text layout is replaced by the voice layout.
				hideSoftKeyBoard();
				initMic();
			}
		});
	}
	
	public void initTextReply(){
	    // State is set first so that, if no layout exists yet, initText can still apply the hint
	    // when it builds one; setReplyNick must run before this, since the hint reads replyNick
	    // now.
	    state=REPLY;
		if(root==null){
			return;
		}else{
			EditText replayName= (EditText)root.findViewById(R.id.comment_text);
			replayName.setHint("回复:"+ replyNick);
		}
	}
	
	/**
	 * Only the hint is cleared; state is left as it is, so rebuilding the text layout in REPLY
	 * state sets the reply hint again.
	 */
	public void clearTextHint(){
	    if(root==null){
            return;
        }else{
            EditText escapeName= (EditText)root.findViewById(R.id.comment_text);
            escapeName.setHint("");
        }
	}
	
	private void initMic() {
		// A new recorder for each entry into voice mode; its listener and target file are set in
		// initRecord.
		recordView = new Record(mContext);
		removeAllViewsInLayout();
		root = (RelativeLayout) mInflater.inflate(R.layout.comment_sound_unit,this);
		bindBack();
		sound = (TextView) root.findViewById(R.id.comment_sound);
		soundPath = Constants.getVoicePath(mContext);
		// The name is taken once per entry into voice mode and handed to Record in initRecord.
		soundFileName = String.valueOf(DateUtil.getDateTime());

		ImageView keyboard = (ImageView) root.findViewById(R.id.comment_keyboard);
		keyboard.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// initText must run before showSoftKeyBoard, because it reassigns commentEditText
				// to the newly inflated field that the keyboard is shown for.
				initText();
				showSoftKeyBoard();
			}
		});
		// initRecord reads sound, soundPath and soundFileName, so it runs after they are set.
		initRecord();
	}
	private void bindBack(){
		if(root==null){
			return;
		}else{
			View back= root.findViewById(R.id.comment_back);
			back.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    // The keyboard is hidden whether or not a back listener is set.
				    hideSoftKeyBoard();
					if(backClickListner!=null){
					    backClickListner.back();
					}
				}
			});
		}
	}
	public boolean onBackPress(){
	    // Reports the back press as not handled, leaving it to the caller.
	    return false;
	}
	
	public void hideSoftKeyBoard(){
	    // Casts mContext to Activity to find the focused view; with no focused view nothing
	    // happens.
	    View view = ((Activity) mContext).getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
	}
	
	public void showSoftKeyBoard(){
	    // Acts on whichever text field initText last inflated; in touch mode focus is requested
	    // through the touch path.
	    if (commentEditText.isInTouchMode()) {
            commentEditText.requestFocusFromTouch();
        } else {
            commentEditText.requestFocus();
        }
        imm.showSoftInput(commentEditText, InputMethodManager.SHOW_IMPLICIT);
	}
	
	public void setBackClickListner(BackClickListner listner){
	    backClickListner = listner;
	}
	
	public void setParentCallBack(CallBack callBack){
	    parentCallBack = callBack;
	}
	
	private void initRecord() {
		// onComplete posts the recording but does not notify recordListener; only onStart and
		// onCancel are forwarded.
		recordView.setRecordListener(new Record.ReordListener() {
			
			@Override
			public void onStart() {
			    if(recordListener != null){
			        recordListener.onStart();
			    }
				// The label and background switch to the recording look while the button is held,
				// and revert on complete or cancel.
				sound.setText("松开结束");
				sound.setBackgroundResource(R.drawable.rounded_textview_for_commen_sound2);
			}
			
			@Override
			public void onComplete(String voicePath,long voiceTime) {
				sound.setText("长按留言");
				sound.setBackgroundResource(R.drawable.rounded_textview_for_commen_sound);
				
				// Same routing as for text: a reply only with REPLY state and a reply parameter.
				if(state==REPLY&&replyRequestParameter!=null){
					onCommentCompleteListener.replySound(voicePath, replyRequestParameter,voiceTime);
				}else{
				    onCommentCompleteListener.sendSound(voicePath,voiceTime);
				}
			}

            @Override
            public void onCancel() {
                if(recordListener != null){
                    recordListener.onCancel();
                }
                sound.setText("长按留言");
                sound.setBackgroundResource(R.drawable.rounded_textview_for_commen_sound);
            }
		});
		recordView.setRecord(soundPath, soundFileName);
        recordView.setHandler(sound, 300, 300);
	}
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Keeps the keyboard from staying up after the widget is removed; this also casts mContext
        // to Activity.
        hideSoftKeyBoard();
    }
}
