/*
 * Unchecked exception for an item that cannot be found; the String constructor carries the missing
 * item's name as the message.
 */
package cn.uc.gamesdk.lib.res;

/**
 * 跟android的NotFoundException的作用一样，SDK自己定义的版本。
 *
 */
public class NotFoundException extends RuntimeException {
	private static final long serialVersionUID = -5930009836693101187L;
	public NotFoundException(){
		super();
	}
	public NotFoundException(String name){
		super(name);
	}
}
