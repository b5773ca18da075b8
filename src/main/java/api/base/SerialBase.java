package api.base;

import java.io.Serializable;

/**
 * 可序列化的基类
 */
public class SerialBase implements Serializable{

}
