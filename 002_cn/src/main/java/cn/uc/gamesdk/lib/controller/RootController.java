/*
 * Arbitrates which plugin command owns the UI, using one FIFO queue for high-priority commands and
 * one for normal ones. The head of the high queue, or else the head of the normal queue, is the
 * current owner. processCommand serialises the occupy (-1) and release (-2) requests. Occupy
 * writes its outcome into the Params under key -3. A release removes the owner and hands control
 * to the next queued command through its ModuleController.
 */
package cn.uc.gamesdk.lib.controller;

import android.content.Context;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.R;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.test.NegativeKeyEnsurance;

import java.util.AbstractQueue;
import java.util.concurrent.LinkedBlockingQueue;

/*
 * 优先级: 0 低, 2 普通, 3 高
 * 参数key: -2 插件命令上下文, -3 占用结果
 * 占用结果: 1 成功, 2 已排队, 3 被拒绝
 */
@Deprecated
public class RootController implements IController {
	
	/**
	 * The holder idiom creates the singleton on first call, and class initialisation makes that
	 * creation happen once.
	 */
	public static RootController instance() {
		return InstanceHolder.instance;
	}

	private AbstractQueue<PluginCommandContext> highPriorityQueue = new LinkedBlockingQueue<PluginCommandContext>();

	private AbstractQueue<PluginCommandContext> normalPriorityQueue = new LinkedBlockingQueue<PluginCommandContext>();

	/**
	 * Checks key constants only when the persisted debug flag is true. A null flag counts as
	 * false.
	 */
	private RootController() {
		Context context = Dispatcher.getInstance().getPluginContext();
		Boolean debug = PersistedObjs.getInstance().getBoolean(context, R.string.PERSIST_KEY_DEBUG);
		if (debug != null && debug) {
			ensureKeysValid();
		}
	}

	private void ensureKeysValid() {
		NegativeKeyEnsurance ensurance = new NegativeKeyEnsurance(
				RootCommandKey.class.getName());
		ensurance.ensure();

		ensurance = new NegativeKeyEnsurance(RootParamKey.class.getName());
		ensurance.ensure();
	}

	private boolean isIdle() {
		return highPriorityQueue.isEmpty() && normalPriorityQueue.isEmpty();
	}

	/**
	 * Compares with the current owner: the head of the high queue if it is non-empty, otherwise
	 * the head of the normal queue.
	 */
	private boolean isSameAsHead(PluginCommandContext cmdContext) {
		if (!highPriorityQueue.isEmpty()) {
			return highPriorityQueue.peek().sameWith(cmdContext);
		}
		if (!normalPriorityQueue.isEmpty()) {
			return normalPriorityQueue.peek().sameWith(cmdContext);
		}
		return false;
	}

	private PluginCommandContext peekCurrent() {
		if (!highPriorityQueue.isEmpty()) {
			return highPriorityQueue.peek();
		}
		if (!normalPriorityQueue.isEmpty()) {
			return normalPriorityQueue.peek();
		}
		return null;
	}

	/**
	 * Low priority is accepted only when both queues are empty. Normal and high are always
	 * accepted but may end up queued. For example, a low command arriving while a normal one holds
	 * the UI is rejected with 3.
	 */
	private boolean isPriorityAvailable(int priority) {
		switch (priority) {
		case 0:
			return isIdle();

		case 2:
		case 3:
			return true;

		default:
			Check.d(false);
			return false;
		}
	}

	/**
	 * A low command gets 1 without being queued, so it has nothing to release. A command that
	 * matches the head again gets 1 without being added a second time.
	 */
	private boolean occupy(PluginCommandContext cmdContext, Params params) {
		switch (cmdContext.mCommandPriority) {
		case 0:
			params.put(-3, 1);
			break;

		case 2: {
			int occupationResult;
			// isIdle also looks at the high queue. If a high command owns the UI, a new normal
			// command gets 2 and waits even when the normal queue is empty.
			if (isIdle()) {
				occupationResult = 1;
				normalPriorityQueue.offer(cmdContext);
			} else if (isSameAsHead(cmdContext)) {
				occupationResult = 1;
			} else {
				occupationResult = 2;
				normalPriorityQueue.offer(cmdContext);
			}

			params.put(-3, occupationResult);
		}
			break;

		case 3: {
			int occupationResult;
			// High priority looks only at its own queue, so it gets 1 even while a normal command
			// sits at the head of the normal queue.
			if (highPriorityQueue.isEmpty()) {
				occupationResult = 1;
				highPriorityQueue.offer(cmdContext);
			} else {
				if (highPriorityQueue.peek().sameWith(cmdContext)) {
					occupationResult = 1;
				} else {
					occupationResult = 2;
					highPriorityQueue.offer(cmdContext);
				}
			}

			params.put(-3, occupationResult);
		}
			break;

		default:
			Check.d(false);
			return false;
		}

		return true;
	}

	/**
	 * Returns false only for a missing or invalid context. A rejection still returns true, with 3
	 * stored under -3.
	 */
	private boolean handleOccupy(Params params) {
		Check.d(params != null);
		PluginCommandContext cmdContext = Params.get(params, -2, null);
		if (cmdContext == null || !cmdContext.isValidForOccupy()) {
			Check.d(false);
			return false;
		}

		if (isPriorityAvailable(cmdContext.mCommandPriority)) {
			occupy(cmdContext, params);
		} else {
			params.put(-3, 3);
		}

		return true;
	}

	// @returns 是否处理了命令
	private boolean dispatchQueued(AbstractQueue<PluginCommandContext> queue) {
		// Drops entries whose controller reference yields null. It then offers the head command
		// -3. A handled entry stays at the head as the new owner, and an unhandled one is removed
		// so the next is tried. Returns whether one took over.
		boolean enteredNext = false;
		while (!queue.isEmpty()) {
			PluginCommandContext nextCmdContext = queue.peek();
			Check.d(nextCmdContext != null);

			ModuleController moduleController = nextCmdContext.mModuleController
					.get();
			if (moduleController == null) {
				queue.poll();
				continue;
			}

			// 进入下一个业务
			boolean handled = moduleController.handleCommand(
					-3, nextCmdContext.mCommand,
					nextCmdContext.mParams);
			// The queued Params are recycled after each attempt, whether or not it was handled.
			nextCmdContext.mParams.recycle();
			if (handled) {
				enteredNext = true;
				break;
			} else {
				queue.poll();
			}
		}

		return enteredNext;
	}

	private void release(Params params) {
		Check.d(params != null);
		PluginCommandContext msgContext = Params.get(params, -2, null);
		if (msgContext == null || !msgContext.isValidForRelease()) {
			Check.d(false);
			return;
		}

		PluginCommandContext currentContext = peekCurrent();
		// Only the current owner may release, so a release from a waiting command is refused.
		if (currentContext == null || !msgContext.sameWith(currentContext)) {
			Check.d(false);
			return;
		}

		// Copies the priority from the queued context rather than trusting the priority carried by
		// the release message.
		msgContext.mCommandPriority = currentContext.mCommandPriority;
		switch (msgContext.mCommandPriority) {
		case 0:
			Check.d(false, "There is no need to release for LOW priority");
			break;

		case 2:
			normalPriorityQueue.poll();
			// A waiting high command already owns the UI, so the next normal command is dispatched
			// only when the high queue is empty.
			if (highPriorityQueue.isEmpty()) {
				dispatchQueued(normalPriorityQueue);
			}
			break;

		case 3:
			highPriorityQueue.poll();
			// Falls back to the normal queue when no high command takes over.
			if (!dispatchQueued(highPriorityQueue)) {
				dispatchQueued(normalPriorityQueue);
			}
			break;

		default:
			Check.d(false);
		}
	}

	@Override
	public boolean processCommand(int rootCommand, Params params) {
		boolean handled = true;

		// The lock keeps queue checks and updates atomic across threads.
		synchronized (this) {
			switch (rootCommand) {
			case -1:
				handled = handleOccupy(params);
				break;

			case -2:
				release(params);
				break;

			default:
				handled = false;
				Check.d(false);
				break;
			}
		}

		return handled;
	}

	@Override
	public boolean handleMessage(int message, Params params) {
		Check.d(false, "You can not call this method.");
		return false;
	}

	private static class InstanceHolder {
		private static RootController instance = new RootController();
	}
}
