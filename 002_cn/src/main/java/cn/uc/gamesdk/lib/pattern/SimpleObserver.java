/*
 * Observer base that reports fromUI false and isTemporary false; subclasses implement the rest of
 * Observer.
 */
package cn.uc.gamesdk.lib.pattern;

public abstract class SimpleObserver<T> implements Observer<T> {
	@Override
	public boolean fromUI() {
		return false;
	}

	@Override
	public boolean isTemporary() {
		return false;
	}
}
