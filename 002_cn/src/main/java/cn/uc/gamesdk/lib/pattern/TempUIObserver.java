/*
 * UIObserver variant whose isTemporary returns true; fromUI stays true.
 */
package cn.uc.gamesdk.lib.pattern;

public abstract class TempUIObserver<T> extends UIObserver<T> {
	@Override
	public boolean isTemporary() {
		return true;
	}
}
