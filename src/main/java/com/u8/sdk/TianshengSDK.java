/*
 * Connects the channel game SDK to the host SDK: setup values come from SDKParams, each channel
 * call is posted to the main thread, and outcomes go back through the host's onResult,
 * onLoginResult and onLogout. A SDKState value moves from default through initializing and
 * initialized to logged in, and login, pay and isLogined decide by its ordinal. initSDK(Activity,
 * SDKParams) has to run first, because it stores the activity that every later channel call uses
 * and starts channel init. The login callback stores the user name and token that submitGameData
 * and pay send with each request. A relogin callback registered after init reports a logout and
 * starts a new login.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.widget.Toast;

import com.bzsuper.sdk.ActivityCallbackAdapter;
import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.PayParams;
import com.bzsuper.sdk.SDKParams;
import com.bzsuper.sdk.SDKTools;
import com.bzsuper.sdk.UserExtraData;
import com.quavizo.sdk.callback.ExitCallBack;
import com.quavizo.sdk.callback.GameDataReFreshCallBack;
import com.quavizo.sdk.callback.InitCallBack;
import com.quavizo.sdk.callback.LoginCallBack;
import com.quavizo.sdk.callback.PayCallBack;
import com.quavizo.sdk.callback.ReLoginCallBack;
import com.quavizo.sdk.model.GameDataParams;
import com.quavizo.sdk.platform.TsGameSDKApi;
import com.quavizo.sdk.ui.FloatWindowManager;

import org.json.JSONObject;

public class TianshengSDK {
	ReLoginCallBack reLoginCallBack;
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static TianshengSDK instance;
	private Activity context;
	/**
	 * Declaration order matters because login and isLogined compare ordinals.
	 */
	enum SDKState{
		StateDefault,
		StateIniting,
		StateInited,
		StateLogin,
		StateLogined
	};
	
	private String appId;
	private String gameId;
	private String appKey;
	private String secretKey;
	private String userName;
	/**
	 * Set on login success, cleared by logout, and sent with game data and payments.
	 */
	private String Token;
	private SDKState state = SDKState.StateDefault;
	public static TianshengSDK getInstance() {
		if (instance == null) {
			instance = new TianshengSDK();
		}
		return instance;
	}
	
	
	private TianshengSDK(){
		// Posted to the main thread, it reports a logout to the host before starting a new login.
		reLoginCallBack = new ReLoginCallBack() {
			
			@Override
			public void onReLogin() {
				BzSDK.getInstance().runOnMainThread(new Runnable() {
					
					@Override
					public void run() {
						BzSDK.getInstance().onLogout();
						login();
					}
				});
			}
		};
	}
	
	public void initSDK(Activity aty,SDKParams params){
		// Stored first because the init runnable and the lifecycle callbacks read context.
		this.context = aty;
		parseSDKParams(params);
		initSDK();
	}
	
	/**
	 * The body is empty, so the call from login changes nothing and login goes on in any state.
	 */
	public void initSDK() {
		
	}
	
	private void parseSDKParams(SDKParams params) {
		appId = params.getString("APPID");
		gameId = params.getString("GAMEID");
		appKey = params.getString("APPKEY");
		secretKey = params.getString("secretKey");
		// Only onInitSuccess moves the state to StateInited; a warning or failure leaves it at
		// StateIniting.
		state = SDKState.StateIniting;
		BzSDK.getInstance().runOnMainThread(new Runnable(){
			@Override
			public void run() {
				TsGameSDKApi.getInstance().setLogger(true);
				TsGameSDKApi.getInstance().setFloatWindowLogger(true);
				TsGameSDKApi.getInstance().init(context, appId, appKey, new InitCallBack() {
					
					@Override
					public void onInitSuccess() {
						BzSDK.getInstance().onResult(1, "init success");
						state = SDKState.StateInited;
						TsGameSDKApi.getInstance().registerReLoginCallBack(reLoginCallBack);
					}
					
					@Override
					public void onInitWarning(String message) {
					}
					
					@Override
					public void onInitFailure(String message) {
					}
				});
			}
		});
		
		// Lifecycle hooks keep the floating window shown on resume, hidden on stop and destroyed
		// on destroy, and pair the channel's resume and pause statistics calls.
		BzSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){
			@Override
			public void onResume(){
				super.onResume();
				FloatWindowManager.getInstance(context).showFloat();
				TsGameSDKApi.getInstance().onStatResume(context);
			}
			
			@Override
			public void onStop() {
				super.onStop();
				FloatWindowManager.getInstance(context).hideFloat();
			}
			
			@Override
			public void onDestroy() {
				super.onDestroy();
				FloatWindowManager.getInstance(context).destroyFloat();
			}
			@Override
			public void onPause(){
				super.onPause();
				// Passing 0 for both animations turns off the transition animation.
				context.overridePendingTransition( 0, 0 ); 
				TsGameSDKApi.getInstance().onStatPause(context);
			}
		});
	}
	
	public void login() {
		if(state.ordinal() < SDKState.StateInited.ordinal()){
			initSDK();
		}
		
		// Without network, code 0 is reported and no login is started.
		if(!SDKTools.isNetworkAvailable(BzSDK.getInstance().getContext())){
			BzSDK.getInstance().onResult(0, "The network now is unavailable");
			return;
		}
		
		BzSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				TsGameSDKApi.getInstance().login(context, new LoginCallBack() {

					@Override
					public void onLoginSuccess(String uid, String username, String token) {
						// The uid, username and token are sent to the host as one JSON object, for
						// example {"uid":"…","username":"…","token":"…"}.
						state = SDKState.StateLogined;
						FloatWindowManager.getInstance(context).showFloat();
						userName = username;
						Token = token;
						JSONObject json = new JSONObject();
						try {
							json.put("uid", uid);
							json.put("username", username);
							json.put("token", token);
						} catch (Exception e) {
							e.printStackTrace();
						}
						BzSDK.getInstance().onLoginResult(json.toString());
					}

					@Override
					public void onLoginFailure(String message) {
						// Falling back to StateInited keeps isLogined false; the host gets code 5
						// with "login failed.message:" followed by the channel message.
						state = SDKState.StateInited;
						BzSDK.getInstance().onResult(5, "login failed."+"message:" + message);
					}

					@Override
					public void onLoginCancel() {
						// A cancel starts login again at once, so the login flow repeats until
						// success or failure.
						login();
					}
				});
			}
		});
		
	}
	
	/**
	 * Only reports a logout to the host; unlike logout, the state, userName and Token stay as they
	 * were.
	 */
	public void switchLogin(){
		BzSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				BzSDK.getInstance().onLogout();
			}
		});
	}
	
	public void logout(){
		// Credentials are cleared before the host is told, so later pay calls fail the isLogined
		// check.
		state = SDKState.StateInited;
		userName = null;
		Token = null;
		BzSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				BzSDK.getInstance().onLogout();
			}
		});
	}

	public void showUserCenter() {
	}
	/**
	 * Returns true only for portrait; landscape and any other orientation value give false.
	 */
	private boolean isScreenPORTRAIT() {
		boolean isPortrait = false;
		int ori = context.getResources().getConfiguration().orientation;
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			isPortrait = false;
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			isPortrait = true;
		}
		return isPortrait;
	}
	public void exit() {
		BzSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Portrait is passed to the channel exit as 1, anything else as 0.
				int screenOrient = isScreenPORTRAIT()?1:0;
				TsGameSDKApi.getInstance().exit(context, screenOrient , new ExitCallBack() {
					@Override
					public void onContinueGame() {
					}
					@Override
					public void onExit() {
						// Errors from finishing the activity are swallowed so the process exit
						// still runs.
						try {
							context.finish();
						}catch(Exception ex){};
						
						System.exit(0);
						android.os.Process.killProcess(android.os.Process.myPid());
					}

					@Override
					public void onCancel() {
					}
				}, null);
			}
		});
	}

	
	public void submitGameData(final UserExtraData data){
		BzSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					GameDataParams gdp = new GameDataParams();
					gdp.setUsername(userName);
					gdp.setToken(Token);
					gdp.setServerid(data.getServerID());
					gdp.setServername(data.getServerName());
					gdp.setRole_id(data.getRoleID());
					gdp.setRole_name(data.getRoleName());
					gdp.setOp(data.getDataType());
					// A role level such as "12" becomes 12; a non-numeric level throws into the
					// catch below, and no game data is sent.
					gdp.setGame_level(Integer.parseInt(data.getRoleLevel()));
					TsGameSDKApi.getInstance().reFreshGameData(context, gdp,new GameDataReFreshCallBack() {							
						@Override
						public void reFreshOk() {
							
						}							
						@Override
						public void reFreshFailure(String message) {}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


	public void pay(final PayParams data) {
		
		// Checks run in order: not logged in gives code 2, no network gives code 0, then the order
		// ID.
		if(!isLogined()){
			BzSDK.getInstance().onResult(2, "The sdk is not logined.");
			return;
		}
		
		if(!SDKTools.isNetworkAvailable(BzSDK.getInstance().getContext())){
			BzSDK.getInstance().onResult(0, "The network now is unavailable");
			return;
		}

		// An ID shorter than 23 characters only shows a toast; the host receives no result code
		// for it.
		if ("".equals(data.getOrderID()) || (data.getOrderID().length() < 23)) {
			BzSDK.getInstance().runOnMainThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(TianshengSDK.this.context, "订单号异常,请稍候重试", Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}

		BzSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Game data with op 4 is sent before payment; if this block throws, the error
					// is printed and payment still goes ahead.
					GameDataParams gdp = new GameDataParams();
					gdp.setUsername(userName);
					gdp.setToken(Token);
					gdp.setServerid(Integer.parseInt(data.getServerId()));
					gdp.setServername(data.getServerName());
					gdp.setRole_id(data.getRoleId());
					gdp.setRole_name(data.getRoleName());
					gdp.setOp(4);
					gdp.setGame_level(data.getRoleLevel());
					TsGameSDKApi.getInstance().reFreshGameData(context, gdp,new GameDataReFreshCallBack() {							
						@Override
						public void reFreshOk() {
						}							
						@Override
						public void reFreshFailure(String message) {}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				com.quavizo.sdk.model.PayParams payParams = new com.quavizo.sdk.model.PayParams();
				//编辑订单附加参数信息
				payParams.extendsinfo = data.getOrderID();
				//编辑下单用户信息(必填)
				payParams.username = userName;
				payParams.token = Token;
				//编辑角色信息(必填)
				if(!"".equals(data.getServerId())){
					try {
						payParams.serverid = Integer.parseInt(data.getServerId());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				payParams.amount = data.getPrice();
				payParams.role_id = data.getRoleId();
				payParams.role_name = data.getRoleName();
				payParams.product_name = data.getProductName();
				payParams.servername = data.getServerName();
				// The raw order ID goes into extendsinfo and a "No."-prefixed copy into
				// out_trade_no, so "ABC…" becomes "No.ABC…".
				payParams.out_trade_no = "No."+data.getOrderID();
				//启动支付sdk
				TsGameSDKApi.getInstance().pay(context,payParams, new PayCallBack() {
					@Override
					public void onPaySuccess(String msg) {	
						BzSDK.getInstance().onResult(10, msg);
					}
					@Override
					public void onPayFailure(String msg) {
						BzSDK.getInstance().onResult(11, ""+msg);
					}
					@Override
					public void onPayCancel() { 
						BzSDK.getInstance().onResult(33, "支付取消");
					}
				});
			}
		});
	}

	public boolean isLogined() {
		// Only StateLogined counts, since it is the last constant.
		return state.ordinal() >= SDKState.StateLogined.ordinal();
	}



}
