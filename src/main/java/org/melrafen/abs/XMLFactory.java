package org.melrafen.abs;

import java.io.InputStream;
import java.io.OutputStream;

import org.melrafen.model.XMLFactoryImpl;

/**
 * XML工厂抽象类
 */
public abstract class XMLFactory 
{
	/**
	 * XMLFactory实例
	 */
	protected static volatile XMLFactory singleton = new XMLFactoryImpl();
	
	/**
	 * 获取XMLFactory实例
	 * @return XMLFactory实例
	 */
	public static XMLFactory getInstance()
	{
		// Returns whatever the shared field holds at the moment of the call, with no lazy creation
		// or locking. The field starts as an XMLFactoryImpl when the class loads, and only that
		// instance is ever created here. Because it is protected, a subclass may replace it, and
		// volatile makes a replacement visible to other threads right away. Callers that cache the
		// result keep the old factory after such a swap.
		return singleton;
	}
	
	/**
	 * 创建一个XML阅读器
	 * @return XML阅读器
	 */
	public abstract XMLReader createReader() throws Exception;
	
	/**
	 * 依据输入流创建一个XML阅读器
	 * @param is 输入流
	 * @return XML阅读器
	 */
	public abstract XMLReader createReader(InputStream is) throws Exception;
	
	/**
	 * 依据XML文件和编码格式创建一个XML阅读器
	 * @param filePath XML文件路径
	 * @param encoding 编码格式
	 * @return XML阅读器
	 * @throws Exception
	 */
	public abstract XMLReader createReader(String filePath, String encoding) throws Exception;
	
	/**
	 * 创建一个XML写入器
	 * @return XML写入器
	 * @throws Exception
	 */
	public abstract XMLWriter createWriter() throws Exception;
	
	/**
	 * 依据输出流创建一个XML写入器
	 * @param os 输出流
	 * @return XML写入器
	 * @throws Exception
	 */
	public abstract XMLWriter createWriter(OutputStream os) throws Exception;
	
	/**
	 * 创建一个XML文档
	 * @return XML文档
	 * @throws Exception
	 */
	public abstract Document createDocument() throws Exception;
	
	/**
	 * 创建一个XML属性
	 * @param name 属性名
	 * @param value 属性值
	 * @return XML属性
	 */
	public abstract Attribute createAttribute(String name, String value);
	
	/**
	 * 创建一个XML节点
	 * @return XML节点
	 */
	public abstract Node createNode();
	
	/**
	 * 依据指定文本内容创建一个XML节点
	 * @param text 文本内容
	 * @return XML节点
	 */
	public abstract Node createNode(String text);
	
	/**
	 * 创建一个XML元素
	 * @return XML元素
	 */
	public abstract Element createElement();
	
	/**
	 * 依据指定名称创建一个XML元素
	 * @param name 名称
	 * @return XML元素
	 */
	public abstract Element createElement(String name);
	
	/**
	 * 依据指定名称和文本内容创建一个XML元素
	 * @param name 名称
	 * @param text 文本内容
	 * @return XML元素
	 */
	public abstract Element createElement(String name, String text);
}
