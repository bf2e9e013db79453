/*
 * Implements a template statement that writes one item to the output after temporarily giving it
 * an RSS title and description. The constructor maps the owner element's attributes to
 * expressions, and visit wraps writeElement with enter, exit and error reporting. writeElement
 * picks the item and takes the description from an attribute or from the rendered output of the
 * child statements. It then sets rss:title and rss:description, optionally pushes a meta item, and
 * writes the item. A finally block restores the old values and pops the meta item.
 */
package CalnoFen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 *  Processes an RSS feed element, setting the description and title of its
 *  item.
 */
public class RssFeedElement implements StatementVisitor
{
  // =========================================================================
  // CONSTANTS
  // =========================================================================
  static final NameSet PUSH_NAME = new NameSet("push", "",
                                              "api:push", "");
  /**
   * Resolved from PUSH_NAME against the owner and used as the name in error messages.
   */
  private String name = null;

  // =========================================================================
  // DATA FIELDS
  // =========================================================================
  private Element owner;
  private EventPayload element;
  private AttributeRef itemAttr;
  private AttributeRef titleAttr;
  private AttributeRef descriptionAttr;
  private AttributeRef encodingAttr;
  private AttributeRef metaAttr;

  public RssFeedElement(Element owner) throws ConditionException
  {
    this.owner = owner;
    name = PUSH_NAME.resolve(owner);

    Enumeration attrs = owner.attributes.elements();
    for (; attrs.hasMoreElements(); )
    {
      XmlAttribute attr = (XmlAttribute) attrs.nextElement();
      String name = attr.getName();
      String value = attr.getValue();

      // item and title match exactly, ignoring case, while the rest match by prefix, so desc and
      // description both work. Any other attribute throws.
      if (name.equalsIgnoreCase("item"))
      {
        itemAttr = new AttributeRef(value, owner);
      }
      else if (name.equalsIgnoreCase("title"))
      {
        titleAttr = new AttributeRef(value, owner);
      }
      else if (name.toLowerCase().startsWith("desc"))
      {
        descriptionAttr = new AttributeRef(value, owner);
      }
      else if(name.toLowerCase().startsWith("meta"))
      {
    	  metaAttr = new AttributeRef(value, owner);
      }
      else if (name.toLowerCase().startsWith("encod"))
      {
        encodingAttr = new AttributeRef(value, owner);
      }
      else
      {
        // getName() returns the resolved field here, not the local name that shadows it.
        throw new ConditionException(getName(), "Unknown attribute " + name +
                                     ".", owner);
      }
    }
  }

  /**
   * Visit an rssFeed element.
   */
  @Override
  public void visit(final Context c) throws ProcessingException
  {
    c.setLocation(owner.lineNumber);
    c.enter(this);

    try
    {
      writeElement(this, c);
    }
    catch (ProcessingException e)
    {
      // Errors are reported to the context and still rethrown, and exit runs on every path.
      c.handleError(this, e);
      throw e;
    }
    finally
    {
      c.exit(this);
    }
  }

  public static void writeElement(RssFeedElement me, Context c)
                                  throws ProcessingException
  {
    String newItemData = null;
    String newTitleValue = null;
    Vector originalDescription = null;
    Vector originalTitle = null;
    boolean cdata = false;


    if (me.encodingAttr != null)
    {
      // Only the value cdata, in any case, turns the flag on. The flag later marks the item with
      // _cdata_description, which is not removed after writing.
      if (me.encodingAttr.evaluate(c).toLowerCase().equals("cdata"))
      {
        cdata = true;
      }
    }

    if (me.itemAttr != null)
    {
      me.element = c.getItem(me.itemAttr.evaluate(c));

      if(me.element == null)
      {
    	  throw new ConditionException(me.getName(), "No such item " +
                  me.itemAttr.evaluate(c), me.owner);
      }
      else if (c.options.flushItems && !Feature.isEnabled(40) && !Feature.isEnabled(41))
      {
        // With flushItems on and neither feature enabled, the stored item is emptied of all
        // attributes, while this write uses the copy taken just before.
        EventPayload original = EventPayload.copy(me.element, true);
        me.element.removeAttr("*");
        me.element = original;
      }
    }
    else
    {
      me.element = c.getCurrentItem();
    }

    // Flag 8 skips both the title and description override and the matching restore below.
    if (!c.hasFlag(8))
    {
      if (me.titleAttr != null)
      {
        newTitleValue = me.titleAttr.evaluate(c);
      }
      
      if (me.descriptionAttr == null)
      {
        // Capture the output of the child elements as the description.
        OutputStream ous = null;
        // Child output goes to a byte buffer, is then passed on to the previous stream if there
        // was one, and becomes the description. The finally block restores the stream even on
        // error and treats empty text as no description.
        try
        {
          ByteArrayOutputStream bous = new ByteArrayOutputStream();
          ous = c.getOutputStream();
          c.setOutputStream(bous);
          me.writeChildren(c);
          byte[] b = bous.toByteArray();
          if (b.length > 0)
          {
            if (ous != null)
            {
              ous.write(b);
            }
            newItemData = ByteStrings.bytesToString(b);
          }
          else
          {
            newItemData = null;
          }
        }
        catch (IOException ex)
        {
          throw new ConditionException(me.getName(),
                                       "Unable to write to the template stream.",
                                       me.owner);
        }
        finally
        {
          c.setOutputStream(ous);
          if (newItemData != null && newItemData.equals(""))
            newItemData = null;
        }
      }
      else
      {
        newItemData = me.descriptionAttr.evaluate(c);
      }

      if (newItemData != null)
      {
        // The old values are saved before being overwritten, so the finally block after writeItem
        // can put them back.
        originalDescription = me.element.getAttrValues(
          "rss:description", false);
        me.element.putAttr("rss:description", newItemData);
      }

      if (newTitleValue != null)
      {
        originalTitle = me.element.getAttrValues("rss:title",
                                     false);
        me.element.putAttr("rss:title", newTitleValue);
      }
    }

    if (cdata)
    {
      me.element.putAttr("_cdata_description", "true");
    }
    
    EventPayload meEp = null;
    // A meta item is pushed only when its name resolves and is popped after writing, so it is
    // visible only during writeItem.
    if(me.metaAttr != null)
    {
    	meEp = c.getItem(me.metaAttr.evaluate(c));
    }
    if(meEp != null)
    {
    	c.pushItem(meEp);
    }
    
    try
    {
      c.writeItem(me.element);
    }
    finally
    {
    	
      // Restore the values replaced above
      if (!c.hasFlag(8))
      {
        if (newItemData != null)
        {
          me.element.setAttrValues("rss:description", originalDescription);
        }

        if (newTitleValue != null)
        {
          me.element.setAttrValues("rss:title", originalTitle);
        }

      }
      if(meEp != null)
      {
    	  c.popItem();
      }
    }
  }

  /**
   * Visit the statements of the owner's child elements.
   */
  protected void writeChildren(final Context c)
                               throws ProcessingException
  {
    if (owner == null)
    {
      return;
    }

    Vector children = owner.getChildren();

    for (int i = 0; i < children.size(); i++)
    {
      Element child = (Element) children.get(i);

      StatementVisitor visitor = (StatementVisitor) child.handler;

      // Children without a handler are skipped; the rest are visited in the order getChildren
      // lists them.
      if (visitor != null)
      {
        visitor.visit(c);
      }
    }
  }

  public String getName()
  {
    return name;
  }
}
