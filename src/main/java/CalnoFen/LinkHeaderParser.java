/*
 * Turns a Link header value into Link objects, each holding a URI and a list of lower-cased
 * name/value parameter pairs, and can pick the single link whose rel lists "next". The static
 * parse builds a parser over the text, and parseAll walks it with one shared cursor, calling
 * readUri, readParams and readQuoted in turn. Parsing stops quietly at the first malformed point
 * and returns the links read so far. Parameter names ending in * have their values percent-decoded
 * by decodeExtValue, which uses decodeUtf8 for UTF-8 and one char per byte for any other charset.
 */
package CalnoFen;

import java.util.ArrayList;

/**
* Parses Link header values into structured {@link Link} objects.
*/
public class LinkHeaderParser
{
    /**
     * Whole header text. pos is the cursor shared by every reader, and each reader leaves it on
     * the first character it did not consume.
     */
    String header;
    int pos;

    LinkHeaderParser (String header)
    {
        this.header = header;
        this.pos = 0;
    }

    private boolean isAtEnd ()
    {
        return pos >= header.length ();
    }

    private char peek ()
    {
        return header.charAt (pos);
    }

    /**
     * Resolves the URL of the link header whose rel = "next"
     */
    public static String resolveNextUrl (String linkHeader)
        throws ProcessingException
    {
        // An empty header yields no links, so the result stays the empty string; callers get the
        // same value when no link has rel next.
        ArrayList<Link> links = parse (linkHeader);
        String result = "";
        for (Link linkx : links)
        {
            for (String [] lnParams : linkx.params)
            {
                // The rel value is split on spaces, so rel="prev next" also matches.
                if (StringUtils.equalsIgnoreCase (lnParams [0], "rel")
                    && StringUtils.contains (StringUtils.split (lnParams [1], true, " "), "next")
                )
                {
                    if (StringUtils.isEmpty (result))
                    {
                        result = linkx.uri;
                    }
                    else
                    {
                        // A second match anywhere throws instead of choosing one, even another rel
                        // parameter on the same link.
                        throw ExceptionWrapper.wrap (new ErrorInfo ("URL resolution impossible due to ambiguity. " +
                            "Multiple links in response link header with the \"next\" relation."));
                    }
                }
            }
        }

        return result;
    }

    /**
     * Parses the full Link header value into a list of Link objects
     */
    public static ArrayList<Link> parse (String linkHeader)
        throws ProcessingException
    {
        // Empty input returns an empty list without building a parser.
        if (StringUtils.isEmpty (linkHeader))
        {
            return new ArrayList<Link> ();
        }
        LinkHeaderParser parser = new LinkHeaderParser (linkHeader);
        return parser.parseAll ();
    }

    /**
     * Example: <a>; rel=next, <b> yields two links, the first with the pair {rel, next} and the
     * second with no pairs. A missing <, a missing closing >, or a separator other than a comma
     * ends parsing and keeps only the links completed so far.
     */
    private ArrayList<Link> parseAll ()
        throws ProcessingException
    {
        ArrayList links = new ArrayList ();
        while (!isAtEnd ())
        {
            skipWhitespace ();
            if (isAtEnd () || peek () != '<')
            {
                // Not a link -- return what we have
                break;
            }
            pos++; // skip <
            String uri = readUri ();
            // readUri stops at > or at the end of the text; reaching the end means the URI was
            // never closed, and that link is dropped.
            if (isAtEnd () || peek () != '>')
            {
                break;
            }
            pos++; // skip >
            ArrayList params = readParams ();
            links.add (new Link (uri, params));

            skipWhitespace ();
            if (isAtEnd () || peek () != ',')
            {
                // Not a link -- return what we have
                break;
            }
            pos++; // skip ,
        }
        return links;
    }

    void skipWhitespace ()
    {
        while (!isAtEnd ())
        {
            char ch = peek ();
            if (ch == ' ' || ch == '\t')
            {
                pos++;
            } else
            {
                break;
            }
        }
    }

    /**
     * Takes every character up to the next >, with no trimming, so spaces inside the angle
     * brackets stay in the URI.
     */
    String readUri ()
    {
        int start = pos;
        while (!isAtEnd () && peek () != '>')
        {
            pos++;
        }
        return header.substring (start, pos);
    }

    /**
     * Each parameter must start with ;. The loop ends at the first other character, usually the
     * comma that parseAll checks next.
     */
    ArrayList<String[]> readParams ()
        throws ProcessingException
    {
        ArrayList params = new ArrayList ();

        while (!isAtEnd ())
        {
            skipWhitespace ();
            if (isAtEnd () || peek () != ';')
            {
                break;
            }
            pos++; // skip ;
            skipWhitespace ();

            int nameStart = pos;
            // A name ends at whitespace, =, ; or , so title*=... gives the name title* with the
            // star kept.
            while (!isAtEnd ())
            {
                char ch = peek ();
                if (ch == ' ' || ch == '\t' || ch == '=' || ch == ';' || ch == ',')
                {
                    break;
                }
                pos++;
            }
            String name = header.substring (nameStart, pos);

            skipWhitespace ();
            // A parameter without = keeps the empty value; for example ; crossorigin gives the
            // pair {crossorigin, ""}.
            String value = "";
            if (!isAtEnd () && peek () == '=')
            {
                pos++; // skip =
                skipWhitespace ();
                if (!isAtEnd () && peek () == '"')
                {
                    value = readQuoted ();
                } else
                {
                    // Unquoted values run to the next ; or , and are trimmed, so they may contain
                    // inner spaces but neither of those two separators.
                    int valueStart = pos;
                    while (!isAtEnd ())
                    {
                        char ch = peek ();
                        if (ch == ';' || ch == ',')
                        {
                            break;
                        }
                        pos++;
                    }
                    value = header.substring (valueStart, pos).trim ();
                }

                // A trailing * marks an extended value, which is decoded here. The check uses the
                // name before it is lower-cased.
                if (name.length () > 0 && name.charAt (name.length () - 1) == '*')
                {
                    value = decodeExtValue (value);
                }
            }

            String lowerName = StringUtils.toLowerCase (name);
            params.add (new String[] {lowerName, value});

            skipWhitespace ();
            if (isAtEnd () || peek () != ';')
            {
                break;
            }
        }

        return params;
    }

    /**
     * A backslash copies the next character literally, so \" gives a quote. An unterminated string
     * runs to the end of the header and returns what was read.
     */
    String readQuoted ()
    {
        if (isAtEnd () || peek () != '"')
        {
            return "";
        }
        pos++; // skip opening quote

        StringBuilder sb = new StringBuilder ();
        while (!isAtEnd ())
        {
            char ch = peek ();
            if (ch == '\\')
            {
                pos++; // skip backslash
                if (!isAtEnd ())
                {
                    sb.append (peek ());
                    pos++;
                }
            } else if (ch == '"')
            {
                pos++; // skip closing quote
                break;
            } else
            {
                sb.append (ch);
                pos++;
            }
        }

        return sb.toString ();
    }

    /**
    * Decodes an extended parameter value:
    * {@code [charset]'language'percent-encoded-value}
    */
    static String decodeExtValue (String raw)
    {
        // Example: UTF-8''%C3%A9 splits into the charset utf-8, an empty language and %C3%A9,
        // whose bytes C3 A9 decode to é. Empty values, and values with fewer than two single
        // quotes, come back unchanged.
        if (StringUtils.isEmpty (raw))
        {
            return raw;
        }

        // Find the first two single quotes to split charset'language'value
        int firstQuote = -1;
        int secondQuote = -1;
        for (int i = 0; i < raw.length (); i++)
        {
            if (raw.charAt (i) == '\'')
            {
                if (firstQuote < 0)
                {
                    firstQuote = i;
                } else
                {
                    secondQuote = i;
                    break;
                }
            }
        }

        if (firstQuote < 0 || secondQuote < 0)
        {
            return raw;
        }

        String charset = StringUtils.toLowerCase (raw.substring (0, firstQuote));
        // Only the charset and the value are used; the language part between the two quotes is
        // skipped.
        String encoded = raw.substring (secondQuote + 1);

        // Percent-decode to byte list
        ArrayList bytes = new ArrayList ();
        int i = 0;
        while (i < encoded.length ())
        {
            char ch = encoded.charAt (i);
            // A % needs two hex digits after it. Otherwise, as in %G1 or a % in either of the last
            // two positions, it is kept as a literal character.
            if (ch == '%' && i + 2 < encoded.length ())
            {
                int hi = hexValue (encoded.charAt (i + 1));
                int lo = hexValue (encoded.charAt (i + 2));
                if (hi >= 0 && lo >= 0)
                {
                    bytes.add (Integer.valueOf (hi * 16 + lo));
                    i += 3;
                    continue;
                }
            }
            // Characters that are not encoded are stored by char code, and both decoders keep only
            // the low 8 bits of that code.
            bytes.add (Integer.valueOf (ch));
            i++;
        }

        // Decode based on charset
        if (StringUtils.equalsIgnoreCase ("utf-8", charset) || StringUtils.equalsIgnoreCase ("utf8", charset))
        {
            return LinkHeaderParser.decodeUtf8 (bytes);
        }

        // For ISO-8859-1 and default, treat each byte as a char
        StringBuilder sb = new StringBuilder ();
        for (int i2 = 0; i2 < bytes.size (); i2++)
        {
            sb.append ((char) (((Integer) bytes.get (i2)).intValue () & 0xFF));
        }

        return sb.toString ();
    }

    /**
     * Returns 0 to 15 for a hex digit in either case, and -1 for anything else.
     */
    static int hexValue (char ch)
    {
        if (ch >= '0' && ch <= '9')
        {
            return ch - '0';
        }
        if (ch >= 'a' && ch <= 'f')
        {
            return ch - 'a' + 10;
        }
        if (ch >= 'A' && ch <= 'F')
        {
            return ch - 'A' + 10;
        }
        return -1;
    }

    /**
     * Handles 1-, 2- and 3-byte sequences without checking the continuation bytes. Example: C3 A9
     * gives (0x03 << 6) | 0x29 = 0xE9.
     */
    static String decodeUtf8 (ArrayList<Integer> bytes)
    {
        StringBuilder sb = new StringBuilder ();
        int i = 0;
        while (i < bytes.size ())
        {
            int b = ((Integer) bytes.get (i)).intValue () & 0xFF;
            if (b < 0x80)
            {
                sb.append ((char) b);
                i++;
            } else if ((b & 0xE0) == 0xC0 && i + 1 < bytes.size ())
            {
                int b1 = ((Integer) bytes.get (i + 1)).intValue () & 0xFF;
                sb.append ((char) (((b & 0x1F) << 6) | (b1 & 0x3F)));
                i += 2;
            } else if ((b & 0xF0) == 0xE0 && i + 2 < bytes.size ())
            {
                int b1 = ((Integer) bytes.get (i + 1)).intValue () & 0xFF;
                int b2 = ((Integer) bytes.get (i + 2)).intValue () & 0xFF;
                sb.append ((char) (((b & 0x0F) << 12) | ((b1 & 0x3F) << 6) | (b2 & 0x3F)));
                i += 3;
            } else
            {
                // Invalid sequence or 4-byte (surrogate pair needed) - use replacement char
                sb.append ('\uFFFD');
                i++;
            }
        }
        return sb.toString ();
    }

}
