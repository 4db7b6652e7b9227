/*
 * Plain mutable rectangle with public int fields; toString prints all four as "x = .. y = .. width
 * = .. height = ..".
 */
package unnamed;

public final class Rect
{
	public int x;

	public int y;

	public int width;

	public int height;

	public Rect(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public final String toString()
	{
		return (new StringBuffer().append("x = ").append(x).append(" y = ").append(y).append(" width = ").append(width).append(" height = ").append(height)).toString();
	}
}
