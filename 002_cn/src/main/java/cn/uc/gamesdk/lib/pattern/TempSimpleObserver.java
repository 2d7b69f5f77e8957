/*
 * SimpleObserver variant whose isTemporary returns true; fromUI stays false.
 */
package cn.uc.gamesdk.lib.pattern;

public abstract class TempSimpleObserver<T> extends SimpleObserver<T> {
	@Override
	public boolean isTemporary() {
		return true;
	}
}
