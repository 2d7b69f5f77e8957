/*
 * Observer base reporting fromUI true and isTemporary false; subclasses implement the rest.
 */
package cn.uc.gamesdk.lib.pattern;

public abstract class UIObserver<T> implements Observer<T> {
	@Override
	public boolean fromUI() {
		return true;
	}
	
	@Override
	public boolean isTemporary() {
		return false;
	}
}
