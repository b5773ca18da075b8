package exception;

/**
 * 用户需要登录的异常
 */
public class NotLoggedInException extends Throwable{

}
