/*
 * Keeps one install session in a private file so that, once a package is installed, the task can
 * match it and run follow-up work. createSession and checkInstalled decode their Base64 arguments,
 * build a task for one action and call execute. doInBackground hands the task to runAction, which
 * sends it to createSessionFile, deleteSession or checkAndLoadSession. All of these share the file
 * named by SESSION_FILE_NAME, which holds a UTF record: an 18-character check followed by a
 * CacheRecord encoded with a key derived from the host package name. Only a load whose stored key
 * equals the target package yields a record, and onPostExecute then starts the handler thread, may
 * launch the app and report, creates a shortcut and deletes the file named by the app key.
 */
package net.youmi.push.android.install;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import net.youmi.push.android.SessionParser;
import net.youmi.push.android.PushRequests;
import net.youmi.push.android.cache.crypto.Crypto;
import net.youmi.push.android.util.text.Base64Helper;
import net.youmi.push.android.util.hash.Encoder;
import net.youmi.push.android.common.utils.ActivityLauncher;
import net.youmi.push.android.common.utils.PackageUtils;
import net.youmi.push.android.cache.CacheRecord;
import net.youmi.push.android.cache.SourceType;
import net.youmi.push.android.log.DebugLog;

/**
 * Each instance carries the inputs of one action: the constructor fixes the action, and the static
 * factories fill the remaining fields before execute.
 */
public class AppInstallSessionTask extends
		AsyncTask<Void, Void, CacheRecord> {

	/**
	 * 15 × 60 × 1000 = 900000 ms; load and delete remove any stored record that isExpired judges
	 * older than this.
	 */
	private static final long SESSION_PER_APP_MAX_TIME = 15
			* 60 * 1000;// 15分钟

	/**
	 * Only one session exists at a time, because every create deletes this file and rewrites it.
	 */
	private static final String SESSION_FILE_NAME = "ymis";

	/**
	 * Set when doInBackground starts and read in onPostExecute to log the elapsed milliseconds.
	 */
	private long startTime = 0;

	/**
	 * Action codes used by runAction; with any other value, doInBackground skips runAction and
	 * returns null.
	 */
	private final static int ACTION_CREATE_SESSION = 0;
	private final static int ACTION_LOAD_SESSION = 1;
	final static int ACTION_DEL_SESSION = 2;
	private int action = ACTION_CREATE_SESSION;

	/**
	 * Holds the application context taken in the constructor, and is used for every file, package
	 * and launch call.
	 */
	Context context;

	/**
	 * 用于确认是哪一个包名，期望被安装，并执行通知
	 */
	String expectedPackage;

	/**
	 * Decoded key stored in the record on create; a later load compares it with targetPackage, and
	 * a delete compares it with expectedPackage.
	 */
	private String sessionKey;
	private String alertTips;
	private String channelId;
	private String appKey;
	private SourceType srcType = SourceType.SRC_UNKNOW;
	private boolean sendFlag = false;

	/**
	 * Decoded package name to look up on load; when it is null, the load only logs and then starts
	 * the cleanup thread.
	 */
	String targetPackage;

	/**
	 * 创建任务
	 */
	public AppInstallSessionTask(Context context, int action) {
		this.context = context.getApplicationContext();
		this.action = action;
	}

	/**
	 * 构造一个唯一标识，用于文件验证
	 */
	private static String buildSessionKey(Context context) {
		String key = "";
		String pn;
		try {
			pn = context.getPackageName();
			if (pn != null) {
				String base = Encoder.encode(pn);
				base = Encoder.encode(base + "").substring(6, 24);
				key = Crypto.encrypt(base);
			}
		} catch (Throwable e) {
		}

		return key;
	}

	/**
	 * Writes formatStr behind an 18-character header, taken from characters 6 to 23 of its
	 * encoding, as a single writeUTF record. Returns true only when that write completed. Null
	 * arguments return false without touching the file, and a string too long for writeUTF throws,
	 * is caught, and gives false.
	 */
	private static boolean writeSessionFile(Context context, String fileName,
			String formatStr) {
		boolean isSuccess = false;
		FileOutputStream fos = null;
		ObjectOutputStream os = null;
		if (fileName == null || formatStr == null) {
			return false;
		}
		try {

			// 生成文件内的头信息
			String headKey = null;
			headKey = Encoder.encode(formatStr);
			// The substring needs an encoding of at least 24 characters and yields exactly 18,
			// which is the length that readSessionFile cuts off with substring(0, 18).
			headKey = headKey.substring(6, 24) + formatStr;
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			os = new ObjectOutputStream(fos);
			os.writeUTF(headKey);
			isSuccess = true;
		} catch (Throwable e) {
			try {
				DebugLog.logError(e);
			} catch (Throwable e2) {
			}
			isSuccess = false;
		} finally {
			// Closing the object stream flushes it and closes fos beneath it, so the later close
			// of fos only guards the case where the object stream was never created.
			if (os != null) {
				try {
					os.close();
				} catch (Throwable e) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Throwable e) {
				}
			}
		}
		return isSuccess;
	}

	/**
	 * 从文件里面读取一个String
	 */
	private static String readSessionFile(File f) {

		FileInputStream fis = null;
		ObjectInputStream is = null;
		String result = null;

		try {
			// Reads back the single UTF record and splits it into an 18-character check and a
			// payload. The check is recomputed from the payload, and the payload is returned only
			// on a match; a missing file, a short record or any read error leaves null.
			fis = new FileInputStream(f);
			is = new ObjectInputStream(fis);
			String allKey = is.readUTF();
			try {
				DebugLog.error("-rgial:读取的字符串长度:" + allKey.length());
			} catch (Throwable e) {
			}
			String formKey = null;

			// A record shorter than 18 characters throws here, and the outer catch then returns
			// null.
			formKey = allKey.substring(0, 18);

			try {
				DebugLog.error("" + formKey);
			} catch (Throwable e) {
			}

			String toDecodeString = allKey.substring(18);

			try {
				DebugLog.error("-rgial:toDecodeString:" + toDecodeString);
			} catch (Throwable e) {
			}

			boolean keyVerifyIsSuccess = false;
			String keyMd5 = null;
			keyMd5 = Encoder.encode(toDecodeString).substring(6, 24);

			// On a mismatch, result stays null, and both callers then delete the file.
			keyVerifyIsSuccess = formKey.equals(keyMd5);

			if (keyVerifyIsSuccess) {
				try {
					DebugLog.error("-rgial:md5校验成功，下一步进行序列化");
				} catch (Throwable e) {
				}
				result = toDecodeString;
			} else {
				try {
					DebugLog.error("");
				} catch (Throwable e) {
				}
				result = null;
			}

		} catch (Throwable e) {
			try {
				DebugLog.logError(e);
			} catch (Throwable e2) {
			}
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Throwable e) {
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (Throwable e) {
				}
			}

		}
		return result;
	}

	/**
	 * 查询某个apk是否已经安装，此方法为异步方法
	 * 
	 * @param pkgName
	 *            （base64编码）
	 */
	public static boolean checkInstalled(Context context, String pkgName) {
		// The true result only means the background task was started; the match against the stored
		// session and the follow-up happen later, in doInBackground and onPostExecute.
		boolean isSuccess = false;
		try {
			// A null decode result returns false without starting a task.
			String pn = Base64Helper.decode(pkgName);// 传进来的包名已经进行了base64编码，所以要先解码
			if (pn != null) {
				// A new task is built on each call because an AsyncTask instance can be executed
				// only once.
				AppInstallSessionTask session = new AppInstallSessionTask(context,
						ACTION_LOAD_SESSION);
				session.targetPackage = pn;
				session.execute();
				isSuccess = true;
			}
		} catch (Throwable e) {
			try {
				DebugLog.logError(e);
			} catch (Throwable e2) {
			}
		}

		return isSuccess;

	}

	/**
	 * 创建一个安装会话：此方法执行后，会启动另外一个线程，创建会话。
	 * 
	 * @param sessionKey
	 *            ，即要安装的应用的包名，以base64编码
	 */
	public static boolean createSession(Context context, String sessionKey,
			String channelId, String alertTips, String appKey,
			SourceType srcType, boolean sendFlag) {
		// Only the decoded sessionKey is checked for null; the other decoded values are stored
		// without a check and passed to CacheRecord.create.
		boolean isSuccess = false;
		try {
			String aKey = Base64Helper.decode(sessionKey);// base64解码// 这个key是安装实际的包名
			if (aKey != null) {
				AppInstallSessionTask session = new AppInstallSessionTask(context,
						ACTION_CREATE_SESSION);
				session.sessionKey = aKey;
				session.alertTips = Base64Helper.decode(alertTips);
				session.channelId = Base64Helper.decode(channelId);
				session.appKey = Base64Helper.decode(appKey);
				session.srcType = srcType;
				session.sendFlag = sendFlag;
				session.execute();
				isSuccess = true;
			}

		} catch (Throwable e) {
			try {
				DebugLog.logError(e);
			} catch (Throwable e2) {
			}
		}
		return isSuccess;

	}

	/**
	 * Being static synchronized, this locks on the class, so creates, deletes and loads on the
	 * shared file run one at a time across all tasks. Only the load branch sets the returned
	 * record; every exception is swallowed, and the result is then null.
	 */
	private static synchronized CacheRecord runAction(
			AppInstallSessionTask obj) {
		CacheRecord o = null;
		try {
			DebugLog.error("aaaa");

			if (obj != null) {
				DebugLog.error("bbbbb");
				switch (obj.action) {
				case ACTION_CREATE_SESSION:
					DebugLog.error("ccccc");
					boolean isSuccess = createSessionFile(obj);
					if (isSuccess) {
						DebugLog.error("ddddd");

						DebugLog.error("create app session success");
					} else {
						DebugLog.error("eeeeee");
						DebugLog.error("create app session failed");
					}
					break;
				case ACTION_DEL_SESSION:
					boolean isDelSuccess = deleteSession(obj);
					if (isDelSuccess) {
						DebugLog.error("gggggg");
						DebugLog.error("del app install session success");
					} else {
						DebugLog.error("hhhhhhh");
						DebugLog.error("del app install session failed");
					}

					break;
				case ACTION_LOAD_SESSION:
					DebugLog.error("fffff");
					o = checkAndLoadSession(obj);
					break;
				default:
					DebugLog.error("iiiiiii");
					DebugLog.error("unknow action");
					break;
				}
			}
		} catch (Throwable e) {
		}
		return o;
	}

	private static boolean createSessionFile(AppInstallSessionTask obj) {
		if (obj == null) {
			return false;
		}
		try {
			Context context = obj.context;

			if (obj.action == ACTION_CREATE_SESSION) {
				try {
					DebugLog.error("-rgial:进行创建文件会话操作");
				} catch (Throwable e) {
				}
			} else {
				try {
					DebugLog.error("-rgial:action is not ACTION_CREATE_SESSION");
				} catch (Throwable e) {
				}
				return false;
			}

			// When the target package is already installed, the stored record is given no alert
			// tips.
			if(PackageUtils.isPackageInstalled(context,obj.sessionKey)){
				try {
					DebugLog.error("-rgial:目标app已经安装过，可能为升级，将alertTips置为null");
				} catch (Throwable e) {
				}
				obj.alertTips = null;
			}
			
			CacheRecord cacheObj = CacheRecord.create(obj.sessionKey,
					obj.alertTips, obj.channelId, obj.appKey, obj.srcType,
					obj.sendFlag);
			boolean isSuccess = false;

			// If the record has no key, nothing is written, and any earlier session file is left
			// as it was.
			if (cacheObj.hasKey()) {
				String fileKey = buildSessionKey(context);
				String formatStr = CacheRecord.encode(cacheObj, fileKey);
				try {
					// The old file is removed before the write, so a write that fails leaves no
					// session at all rather than the previous one.
					context.deleteFile(SESSION_FILE_NAME);
				} catch (Throwable e) {
				}
				isSuccess = writeSessionFile(context, SESSION_FILE_NAME,
						formatStr);
				if (isSuccess) {
					try {
						DebugLog.error("-rgial:save to file success");
					} catch (Throwable e) {
					}
					return true;
				} else {
					try {
						DebugLog.error("-rgial:save to file failed");
					} catch (Throwable e) {
					}
					return false;
				}
			} else {
				try {
					DebugLog.error("-rgial: error :obj.isParamsOK==false");
				} catch (Throwable e) {
				}
				return false;
			}
		} catch (Throwable e) {
			try {
				DebugLog.logError(e);
			} catch (Throwable e2) {
			}
		}

		return false;
	}

	private static boolean deleteSession(AppInstallSessionTask obj) {
		boolean isSuccess = false;
		try {
			Context context = obj.context;
			// A null expectedPackage returns false and leaves the file alone; every other path
			// that does not throw returns true, including the case where the keys differ and the
			// file is kept.
			String key = obj.expectedPackage;
			if (key != null) {
				String fileKey = buildSessionKey(context);
				File sessionFile = context.getFileStreamPath(SESSION_FILE_NAME);
				if (!sessionFile.exists()) {
					try {
						DebugLog.error("-rgial:file is not exists，会话不存在，不需要删除:"
								+ sessionFile.getPath());
					} catch (Throwable e) {
					}
					isSuccess = true;
				} else {
					try {
						DebugLog.error("-rgial:file is exists:"
								+ sessionFile.getPath());
					} catch (Throwable e) {
					}
					// A file that is unreadable, fails to decode, is expired or has no key is
					// deleted whatever package is being removed.
					String str = readSessionFile(sessionFile);
					if (str == null) {
						try {
							DebugLog.error("-rgial:从文件中读取字符串失败，删除文件!");
						} catch (Throwable e) {
						}
						sessionFile.delete();
						isSuccess = true;
					} else {
						CacheRecord cacheObj = CacheRecord.decode(str, fileKey);
						if (cacheObj == null) {
							try {
								DebugLog.error("");
							} catch (Throwable e) {
							}
							sessionFile.delete();
							isSuccess = true;
						} else {
							try {
								DebugLog.error("-rgial:序列化Object成功,准备检查是否超时");
							} catch (Throwable e) {
							}
							if (cacheObj.isExpired(SESSION_PER_APP_MAX_TIME)) {
								try {
									DebugLog.error("-rgial:超时，准备删除文件");
								} catch (Throwable e) {
								}
								sessionFile.delete();
								isSuccess = true;
							} else {

								try {
									DebugLog.error("-rgial:未超时，检查参数是否合法");
								} catch (Throwable e) {
								}
								if (!cacheObj.hasKey()) {
									try {
										DebugLog.error("-rgial:参数不合法，准备删除文件");
									} catch (Throwable e) {
									}
									sessionFile.delete();
									isSuccess = true;
								} else {
									try {
										DebugLog.error("-rgial:参数合法，准备检查是否要进行删除的目标包名");
									} catch (Throwable e) {
									}
									// Only a record whose key equals expectedPackage is deleted;
									// any other live session stays in place for its own package.
									if (cacheObj.getKey().equals(key)) {
										try {
											DebugLog.error("-rgial:当前会话与目标包名匹配，准备删除文件:"
													+ cacheObj.getKey() + "=="
													+ key);
										} catch (Throwable e) {
										}
										sessionFile.delete();
										isSuccess = true;
									} else {
										try {
											DebugLog.error("-rgial:当前会话与目标包名不匹配,取消操作:"
													+ cacheObj.getKey() + "!=" + key);
										} catch (Throwable e) {
										}
										isSuccess = true;
									}
								}
							}
						}
					}
				}
			}
		} catch (Throwable e) {
			try {
				DebugLog.logError(e);
			} catch (Throwable e2) {
			}
		}

		return isSuccess;
	}

	private static CacheRecord checkAndLoadSession(AppInstallSessionTask obj) {
		CacheRecord cacheObj = null;
		boolean isSuccess = false;

		try {
			DebugLog.info("!!!!!");
			// Runs the same checks as deleteSession in the same order: the file exists, the check
			// matches, the record decodes, it has not expired and it has a key. Each failure
			// deletes the file and leaves isSuccess false.
			if (obj.targetPackage != null) {// 要安装的apk的包名不为空
				DebugLog.info("@@@@@@@");
				String pn = obj.targetPackage;
				Context context = obj.context;
				String fileKey = buildSessionKey(context);
				File sessionFile = context.getFileStreamPath(SESSION_FILE_NAME);
				if (sessionFile.exists()) {// 当前存在安装会话文件
					DebugLog.info("########");
					try {
						DebugLog.error("-rgial:file is exists:"
								+ sessionFile.getPath());
					} catch (Throwable e1) {
					}
					String str = readSessionFile(sessionFile);
					if (str == null) {
						try {
							DebugLog.error("-rgial:get string from file is null:"
									+ sessionFile.getPath());
						} catch (Throwable e) {
						}
						sessionFile.delete();
					} else {
						DebugLog.info("$$$$$$$$$$$$");
						cacheObj = CacheRecord.decode(str,
								fileKey);// 将加密后的字符串转换为Object对象
						if (cacheObj == null) {// 如果Object还原失败
							try {
								DebugLog.error("");
							} catch (Throwable e) {
							}
							sessionFile.delete();// 将这个文件删除。
						} else {
							DebugLog.info("%%%%%%%%%%%5");
							try {
								DebugLog.error("-rgial:序列化Object成功,准备检查是否超时");
							} catch (Throwable e1) {
							}
							DebugLog.info("^^^^^^^^^^^^^");
							if (cacheObj.isExpired(SESSION_PER_APP_MAX_TIME)) {
								try {
									DebugLog.error("-rgial:超时，准备删除文件");
								} catch (Throwable e) {
								}
								sessionFile.delete();//并强制删除
							} else {// 还在有效时间内
								try {
									DebugLog.error("-rgial:未超时，检查参数是否合法");
								} catch (Throwable e1) {
								}
								DebugLog.info("!obj.isParamsOK!");
								if (!cacheObj.hasKey()) {// 参数不合法
									try {
										DebugLog.error("-rgial:参数不合法，准备删除文件");
									} catch (Throwable e) {
									}
									sessionFile.delete();
								} else {// 参数合法
									try {
										DebugLog.error("-rgial:参数合法，准备检查是否已经安装");
									} catch (Throwable e) {
									}
									// A match is the only path that sets isSuccess. The file is
									// deleted afterwards, so a second check for the same package
									// finds no session.
									if (cacheObj.getKey().equals(pn)) {	
										// 会话保存的解析后的包名  与传入的 包名一致    匹配成功
										DebugLog.info("");
										isSuccess = true;
										try {
											DebugLog.error("-rgial:要检查的App包名为[%s]，而会话中的包名为[%s]，符合,返回结果",
													obj.targetPackage, cacheObj.getKey());
										} catch (Throwable e) {
										}
										// 匹配成功后删除会话文件
										try {
											DebugLog.info("删除文件会话!");
											if (sessionFile.delete()) {
												try {
													DebugLog.error("-rgial:已经删除文件");
												} catch (Throwable e) {
												}
											} else {
												try {
													DebugLog.error("-rgial:删除文件失败");
												} catch (Throwable e) {
												}
											}
										} catch (Throwable e) {
											try {
												DebugLog.logError(e);
											} catch (Throwable e2) {
											}
										}
									} else {
										try {
											DebugLog.error("-rgial:要检查的App包名为[%s]，而会话中的包名为[%s]，不符合,取消操作:",
													obj.targetPackage,cacheObj.getKey());
										} catch (Throwable e) {
										}
									}

								}
							}// obj.isExpired(SESSION_PER_APP_MAX_TIME)==false
						}// cacheObj==null
					}// str==null
				} else {// sessionFile.exists()==false
					try {
						DebugLog.error("-rgial:file is not exists:" + sessionFile.getPath());
					} catch (Throwable e1) {
					}
				}
			} else {// pn==null
				try {
					DebugLog.error("-rgial:param err:to check pn==null");
				} catch (Throwable e) {
				}
			}
		} catch (Throwable e) {
			try {
				DebugLog.logError(e);
			} catch (Throwable e2) {
			}
		} finally {
			try {
				DebugLog.info("finall!!!!");
				// Every outcome except a match, including an exception thrown above, starts a
				// SessionCleanupTask thread for this task.
				if (!isSuccess) {
					DebugLog.info("!isSuccess!!!!");
					Thread handlerTask = new Thread(
							new SessionCleanupTask(obj));
					handlerTask.start();
				}
			} catch (Throwable e) {
			}
		}

		// 只有匹配成功时才返回会话
		return isSuccess ? cacheObj : null;
	}

	/**
	 * 异步执行
	 */
	@Override
	protected CacheRecord doInBackground(Void... params) {
		// The clock starts here, in the background thread, so the time logged in onPostExecute
		// covers the file work plus the hand-off back to the main thread.
		startTime = System.currentTimeMillis();
		CacheRecord o = null;
		try {
			DebugLog.info("1111111");
			if (action == ACTION_LOAD_SESSION
					|| action == ACTION_CREATE_SESSION
					|| action == ACTION_DEL_SESSION) {
				DebugLog.info("22222");
				// Only a matched load returns a non-null record; create and delete always lead to
				// a null result.
				CacheRecord resultObj = runAction(this);
				if (resultObj != null) {
					DebugLog.info("33333");
					o = resultObj;
				}
			}

		} catch (Throwable e) {
		}

		return o;
	}

	/**
	 * 处理安装会话
	 */
	@Override
	protected void onPostExecute(CacheRecord obj) {
		super.onPostExecute(obj);

		try {
			DebugLog.debugTagged("TimeCounter", "花费时间:[%d]毫秒",
					(System.currentTimeMillis() - startTime));
		} catch (Throwable e) {
		}
		 
		try {
			DebugLog.error("开始处理AppInstallSession");
		} catch (Throwable e1) {
		}
		// A null record, which is the result of every create, delete and unmatched load, only
		// produces a log line.
		if (obj == null) {
			try {
				DebugLog.error("没有可以处理的AppInstallSession");
			} catch (Throwable e1) {
			}
		} else {
			try {
				DebugLog.error("正式处理AppInstallSession:%s", obj.getKey());
			} catch (Throwable e1) {
			}
			
			try {
				DebugLog.error("处理安装的事件记录和事件统计，与效果记录无关");
				//处理安装的事件记录和事件统计，与效果记录无关

				// 在子线程中处理
				try {
					// Handling of the event record and statistics runs in its own thread with this
					// task and the record, so it does not hold up the steps below.
					Thread handlerTask = new Thread(
							new SessionHandlerTask(this,obj));
					handlerTask.start();
				} catch (Throwable e) {
					try {
						DebugLog.logError(e);
					} catch (Throwable e2) {
					}
				}

				DebugLog.info("");
				// With sendFlag set, the app is launched by the record key, and the key is split
				// into package name, extra and code and sent as a record of type 4.
				if(obj.isSendFlag()){
					DebugLog.info("");
					ActivityLauncher.launchApp(context, obj.getKey());

					// 发送记录，类型为4
					String key = obj.getKey();
					String pn = SessionParser.parsePackageName(key);
					String extra = SessionParser.parseExtra(key);
					int appCode = SessionParser.parseCode(key);
					PushRequests.requestAppEff(context, pn, appCode, extra, 4);
				}
				
				DebugLog.info("");
				
				try {
					DebugLog.error("");				
				} catch (Throwable e2) {
				}

				try {
					obj.getAlertTips();
				} catch (Throwable e1) {
					try {
						DebugLog.logError(e1);
					} catch (Throwable e2) {
					}
				}
				
				// A shortcut is made for every matched record, whether or not sendFlag is set; an
				// exception in an earlier step skips it, because the surrounding catch swallows
				// the throw.
				ActivityLauncher.createShortcut(context, obj.getKey());

				// 删除APK文件
				if (obj.getAppKey() != null) {
					try {
						DebugLog.error("准备删除APK文件:%s[%d]", obj.getAppKey(),
								System.currentTimeMillis());
					} catch (Throwable e) {
					}
					boolean flag = context.deleteFile(obj.getAppKey());// 删除APK文件
					if (flag) {
						DebugLog.error("删除APK文件成功:%s[%d]", obj.getAppKey(),
								System.currentTimeMillis());
					} else {
						DebugLog.error("删除APK文件失败:%s[%d]", obj.getAppKey(),
								System.currentTimeMillis());
					}
				}

			} catch (Throwable e1) {
			}

		}

	}
}
