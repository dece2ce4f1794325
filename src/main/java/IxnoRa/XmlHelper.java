package IxnoRa;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads an XML document and finds elements in it by path.
 */
public class XmlHelper
{
	private String text = "";
	private Element root;
	private Element current;

	public XmlHelper(Object owner, Object object)
	{
	}

	public void load(String text)
	{
		this.text = text;
	}

	public void parse() throws Exception
	{
		root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}

	/**
	 * Finds an element by a path such as "/Error/Code" and makes it the current one.
	 * @return False if there is no such element
	 */
	public boolean find(String path)
	{
		String[] names = path.substring(1).split("/");
		Element element = (root != null && root.getTagName().equals(names[0])) ? root : null;

		for(int index = 1; index < names.length && element != null; index++)
		{
			Node node = element.getFirstChild();

			while(node != null && !(node instanceof Element && node.getNodeName().equals(names[index])))
				node = node.getNextSibling();

			element = (Element)node;
		}

		if(element != null)
			current = element;

		return element != null;
	}

	/**
	 * The text of the current element.
	 */
	public String getText()
	{
		return current.getTextContent();
	}
}
