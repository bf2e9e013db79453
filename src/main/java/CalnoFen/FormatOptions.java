package CalnoFen;

import java.util.Locale;

/** How a value is written as text: the pattern (null for the type's default) and the locale (US unless set). */
class FormatOptions
{
	public String pattern;
	public Locale locale = Locale.US;
}
