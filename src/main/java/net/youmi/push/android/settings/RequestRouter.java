/*
 * Exposes dispatch to page JavaScript and sends each call to a handler group picked by type; the
 * concrete Response comes from the subclass's create methods. An unknown type or a null handler
 * gives error code 4, and any throw gives code 3. Handlers receive the shared ActionHost together
 * with the raw argument string, and their return string is passed back unchanged. The
 * single-letter methods wrap logging calls and report whether the call threw.
 */
package net.youmi.push.android.settings;

import android.webkit.JavascriptInterface;

import net.youmi.push.android.bridge.ActionHost;
import net.youmi.push.android.settings.response.BaseResponse;
import net.youmi.push.android.settings.response.Response;
import net.youmi.push.android.log.NoOpLogger;

/**
 * 调用路由。
 * 
 * <p>
 * 包含功能：
 * <ul>
 * <li>路由到相应处理模块</li>
 * </ul>
 * </p>
 * 
 */
public abstract class RequestRouter {

	/**
	 * Set once in the constructor and passed to every handler's execute.
	 */
	private ActionHost actionHost;

	/**
	 * 当前页面是否与打开它的地址同源；网页视图在每个页面开始加载时设置，不同源的页面调用时返回错误码 4
	 */
	private volatile boolean trusted = true;

	public RequestRouter(ActionHost actionHost) {
		this.actionHost = actionHost;
	}

	public void setTrusted(boolean trusted) {
		this.trusted = trusted;
	}

	/**
	 * 路由到处理模块
	 * 
	 * @param type
	 *            模块类型
	 * @param subType
	 *            模块内的处理类型
	 * @param args
	 *            传给处理模块的参数
	 * @return 处理结果的 JSON 字符串
	 */
	@JavascriptInterface
	public String dispatch(int type, int subType, String args) {
		Response handler = null;
		String result = null;
		try {
			if (!trusted) {
				return BaseResponse.errorJsonString(4);
			}
			// Type numbers map to groups as follows: 0 core, 1 stat, 2 push, 3 cache, 4 net, 5
			// media and 6 util. Any other type returns code 4 at once.
			switch (type) {
			case 6:
				handler = createUtilHandler(subType);
				break;
			case 5:
				handler = createMediaHandler(subType);
				break;
			case 2:
				handler = createPushHandler(subType);
				break;
			case 3:
				handler = createCacheHandler(subType);
				break;
			case 0:
				handler = createCoreHandler(subType);
				break;
			case 1:
				handler = createStatHandler(subType);
				break;
			case 4:
				handler = createNetHandler(subType);
				break;
			default:
				return BaseResponse.errorJsonString(4);
			}
			// A null handler means the subclass has no mapping for this subType.
			result = handler != null ? handler.execute(this.actionHost, args)
					: BaseResponse.errorJsonString(4);
		} catch (Throwable e) {
			// Also covers a handler whose execute throws.
			result = BaseResponse.errorJsonString(3);
		}

		return result;
	}

	abstract Response createUtilHandler(int subType);

	abstract Response createMediaHandler(int subType);

	abstract Response createPushHandler(int subType);

	abstract Response createCacheHandler(int subType);

	abstract Response createCoreHandler(int subType);

	abstract Response createStatHandler(int subType);

	abstract Response createNetHandler(int subType);

	/**
	 * Returns false only if the logging call itself throws. Note that w forwards to verbose.
	 */
	public boolean d(String msg) {
		boolean allow = true;
		try {
			NoOpLogger.debug(msg);
		} catch (Throwable e) {
			allow = false;
		}
		return allow;
	}

	public boolean e(String msg) {
		boolean allow = true;
		try {
			NoOpLogger.error(msg);
		} catch (Throwable e) {
			allow = false;
		}
		return allow;
	}

	public boolean i(String msg) {
		boolean allow = true;
		try {
			NoOpLogger.info(msg);
		} catch (Throwable e) {
			allow = false;
		}
		return allow;
	}

	public boolean w(String msg) {
		boolean allow = true;
		try {
			NoOpLogger.verbose(msg);
		} catch (Throwable e) {
			allow = false;
		}
		return allow;
	}

	/**
	 * These four ignore name and always return true.
	 */
	public boolean dd(String name) {
		return true;
	}

	public boolean de(String name) {
		return true;
	}

	public boolean di(String name) {
		return true;
	}

	public boolean dw(String name) {
		return true;
	}
}
