/*
 * Builds popup title and content text by replacing each ${name} placeholder in a template with the
 * matching attribute of a Graphic. getTitle and getContent share the same substitution steps and
 * route values through formatAttribute, which uses one static default-locale NumberFormat and one
 * static date-only DateFormat shared by every instance. setFields records field definitions by
 * name for formatTypedField, which prints date fields stored as milliseconds with date and time.
 */
package com.esri.core.map;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Deprecated
public class InfoTemplate implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * The default locale is fixed when the class loads; under an English locale 1234.5678 becomes
   * "1,234.568", since the instance keeps at most three fraction digits.
   */
  private static final NumberFormat numberFormat = NumberFormat
      .getInstance(Locale.getDefault());
  private static final DateFormat dateFormat = DateFormat.getDateInstance();

  private String titleTemplate;
  private String contentTemplate;
  /**
   * Null until setFields runs; keyed and sorted by field name, and a repeated name keeps the last
   * Field given.
   */
  private Map<String, Field> fieldMap = null;

  public InfoTemplate() {
  }

  public InfoTemplate(String title, String content) {
    this.titleTemplate = title;
    this.contentTemplate = content;
  }

  public String getTitleTemplate() {
    return titleTemplate;
  }

  public void setTitleTemplate(String text) {
    this.titleTemplate = text;
  }

  public String getContentTemplate() {
    return contentTemplate;
  }

  public void setContentTemplate(String text) {
    contentTemplate = text;
  }

  public void setFields(Field[] fields) {
    fieldMap = new TreeMap<String, Field>();
    for (Field f : fields)
      this.fieldMap.put(f.getName(), f);
  }

  /**
   * Returns null when there is no content template, and the template unchanged when the graphic is
   * null or has no attributes.
   */
  public String getContent(Graphic gr) {
    String text = null;
    String format = null;

    if (contentTemplate != null) {
      text = contentTemplate;

      // Matches "${" through the first "}"; the matcher scans the original template, so values
      // inserted into text are never themselves expanded.
      Pattern exp = Pattern.compile("\\$\\{[^\\}]*\\}");
      Matcher m = exp.matcher(contentTemplate);
      // Replace each ${fieldName} in the string with the associated attribute
      // value if there is one.
      if (gr != null && !gr.getAttributes().isEmpty()) {
        while (m.find()) {
          // Strips the leading "${" and the closing "}", so "${CITY}" yields "CITY".
          String fieldName = m.group().substring(2,
              m.group().indexOf("}"));
          Object value = gr.getAttributeValue(fieldName);
          format = String.format("\\$\\{%1$s\\}", fieldName);
          Pattern expField = Pattern.compile(format);
          // replaceAll swaps every copy of this placeholder, so a repeated placeholder is fully
          // handled on its first match; a missing attribute becomes an empty string, and
          // quoteReplacement keeps dollar signs or backslashes in the value literal.
          text = expField
              .matcher((text))
              .replaceAll(
                  (value == null) ? "" : Matcher
                      .quoteReplacement(formatAttribute(value)));
        }
      }
    }
    return text;
  }

  private String formatAttribute(Object value) {

    String formattedValue = null;
    // Integers are widened to long and floats to double before formatting, so 42 becomes "42" and
    // 2.5f becomes "2.5".
    if (value instanceof Double)
      formattedValue = numberFormat.format(((Double) value).doubleValue());
    else if (value instanceof Long)
      formattedValue = numberFormat.format(((Long) value).longValue());
    else if (value instanceof Integer)
      formattedValue = numberFormat.format(new Long((Integer) value)
          .longValue());
    else if (value instanceof Float)
      formattedValue = numberFormat.format(new Double((Float) value)
          .doubleValue());
    else if (value instanceof Date)
      formattedValue = dateFormat.format(value);
    else
      formattedValue = value.toString();

    return formattedValue;
  }

  /**
   * Applies the same substitution as getContent to the title template.
   */
  public String getTitle(Graphic gr) {
    String text = null;
    String format = null;

    if (titleTemplate != null) {
      text = titleTemplate;

      Pattern exp = Pattern.compile("\\$\\{[^\\}]*\\}");
      Matcher m = exp.matcher(titleTemplate);
      // Replace each ${fieldName} in the string with the associated attribute
      // value if there is one.
      if (gr != null && !gr.getAttributes().isEmpty()) {
        while (m.find()) {
          String fieldName = m.group().substring(2,
              m.group().indexOf("}"));
          Object value = gr.getAttributeValue(fieldName);
          format = String.format("\\$\\{%1$s\\}", fieldName);
          Pattern expField = Pattern.compile(format);
          text = expField
              .matcher((text))
              .replaceAll(
                  (value == null) ? "" : Matcher
                      .quoteReplacement(formatAttribute(value)));
        }
      }
    }
    return text;
  }

  private String formatField(String fieldName, Object value) {
    String val = null;
    if (fieldMap != null)
      val = formatTypedField(fieldName, value);
    else
      val = formatValueNoFields(value);
    return val;
  }

  private String formatTypedField(String fieldName, Object value) {
    String val = null;
    Field field = fieldMap.get(fieldName);
    if (field != null) {
      try {

        switch (field.getFieldType()) {
        // Date fields parse the value's text as milliseconds since the epoch and print date and
        // time; text that does not parse prints its stack trace and leaves the result null.
        case Field.esriFieldTypeDate:
          // date values are stored as milliseconds
          long dateValue = Long.parseLong(value.toString());
          Date date = new Date(dateValue);
          val = DateFormat.getDateTimeInstance().format(date)
              .toString();
          break;
        default:
          // delegate to the default
          val = formatValueNoFields(value);
          break;
        }
      } catch (NumberFormatException ne) {
        ne.printStackTrace();
      }
    } else {
      // Names absent from setFields fall back to type-based formatting.
      val = formatValueNoFields(value);
    }

    return val;
  }

  /**
   * Same type branches as formatAttribute; obj must not be null, since the last step calls
   * toString on it.
   */
  protected String formatValueNoFields(Object obj) {
    // fallback solution
    if (obj instanceof Double) {
      return numberFormat.format(((Double) obj).doubleValue());
    } else if (obj instanceof Long) {
      return numberFormat.format(((Long) obj).longValue());
    } else if (obj instanceof Integer)
      return numberFormat.format(new Long((Integer) obj).longValue());
    else if (obj instanceof Float)
      return numberFormat.format(new Double((Float) obj).doubleValue());
    else if (obj instanceof Date)
      return dateFormat.format(obj);

    return obj.toString();
  }
}
