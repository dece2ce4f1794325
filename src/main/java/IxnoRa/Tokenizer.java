package IxnoRa;

/**
 * Splits a text at any of a set of delimiter characters.
 */
public class Tokenizer
{
	private String text = "";
	private String delimiters = "";
	private int pos;
	private boolean skipEmpty;

	public void init(String text, String delimiters)
	{
		this.text = text;
		this.delimiters = delimiters;
		pos = 0;
	}

	/**
	 * When true, empty tokens between two delimiters are left out.
	 */
	public void setSkipEmpty(boolean value)
	{
		skipEmpty = value;
	}

	public boolean hasNext()
	{
		if(skipEmpty)
		{
			while(pos < text.length() && delimiters.indexOf(text.charAt(pos)) > -1)
				pos++;
		}

		return pos < text.length();
	}

	public String next()
	{
		int start = pos;

		while(pos < text.length() && delimiters.indexOf(text.charAt(pos)) < 0)
			pos++;

		String token = text.substring(start, pos);
		pos++;
		return token;
	}
}
