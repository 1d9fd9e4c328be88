package demo.renbevex;

import java.math.BigInteger;

import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * This class provides conversion utilities to convert bytes
 * into a hexadecimal format and <I>vice-versa</I>
 * A method is provided to validate the current input
 * into the TextArea.
 */
public class RenbeVexUtil {
  static final String fileVersion="FileVersion: $Source$ $Revision: 28 $";

  private static final String hexDig="0123456789ABCDEF";
  
  private static boolean allowedHexCharacter(char c) {
    return "0123456789abcdefABCDEF".indexOf(c)>=0;
  }
  
  /**
   * Each byte becomes two uppercase hex digits, with ':' between bytes and none after the last.
   * For example, {0x0A, (byte)0xFF} gives "0A:FF", and an empty array gives "".
   */
  public static String bytes2hex(byte[] ba) {
    int b;
    String result="";
    for (int i=0;i<ba.length;i++) {
      b= ba[i];
      // Maps the signed range -128..-1 onto 128..255 so that b/16 and b%16 both index hexDig.
      if (b<0) b+=256;
      result+=hexDig.charAt(b/16);
      result+=hexDig.charAt(b%16);
      if (i<ba.length-1) result+=":";
    }
    return result;
  }

  /**
   * Transforms an array of bytes into a hexadecimal format split into lines of 8 bytes
   *
   * @param ba An {@link Array} of bytes to display in hexadecimal format
   * @return The result in hexadecimal format split into lines.
   * 		Each line holds 8 bytes: for example 00:01:02:03:04:05:06:07
   */
  public static String bytes2hex8(byte[] ba) {
    String result,hexStr;
    result="";
    hexStr=bytes2hex(ba);
    // Each byte takes 3 characters ("XX:"), so a 24-character chunk holds 8 bytes and keeps its
    // ':' before the newline. The last chunk is appended without a newline. Exactly 8 bytes is 23
    // characters and stays on one line.
    if (hexStr.length()>24) {
      int i;
      for (i=0;i<hexStr.length()-24;i+=24)
        result+=hexStr.substring(i,i+24)+"\n";
      result+=hexStr.substring(i);
    } else {
      result=hexStr;
    }
    return result;
  }

  /**
   * From a {@link JTextArea} component containing
   * hexadecimal bytes, displays
   * the converted bytes into ascii format
   */
  public static void changeToAscii(JTextArea textArea) {
	  // hex2bytes drops every non-hex character, including ':' and newlines. new String(bytes)
	  // then decodes the bytes with the platform default charset.
	  byte bytes[]=hex2bytes(textArea.getText());
	  textArea.setFont(RenbeVexDemo.textFont);
	  textArea.setText( new String(bytes) );
	  textArea.setCaretPosition(0);
  }
  /**
   * From a {@link JTextArea} component containing
   * bytes, displays
   * the converted bytes into hexadecimal format
   */
  public static void changeToHex(JTextArea textArea) {
    // getBytes encodes with the platform default charset, so the hex shown depends on that
    // encoding.
    byte bytes[]=textArea.getText().getBytes();
    textArea.setFont(RenbeVexDemo.monoPlainFont);
    textArea.setText(bytes2hex8(bytes));
    textArea.setCaretPosition(0);
  }

  /**
   * Converts a Hexadecimal format string into bytes.
   *
   * @param hexStr A {@link String} containing the text in hexadecimal format
   * @return An {@link Array} of bytes containing the bytes of the text in hexadecimal format
   */
  public static byte[] hex2bytes(String hexStr) {
    // Strips every character that is not a hex digit. The i-- makes the loop re-examine the
    // character that shifted into position i. An odd number of digits is padded with a trailing
    // '0', so "ABC" becomes {0xAB, 0xC0}.
    StringBuffer hexBuf=new StringBuffer(hexStr);
    for (int i=0;i<hexBuf.length();i++) {
      if (!allowedHexCharacter(hexBuf.charAt(i))) {
        hexBuf.deleteCharAt(i);
        i--;
      }
    }
    hexStr=hexBuf.toString();
    if ((hexStr.length() % 2) == 1) hexStr+="0";
    byte[] ba=new byte[hexStr.length()/2];
    for (int i=0;i<ba.length;i++) {
      ba[i] = (byte)((hex2halfbyte(hexStr.charAt(i*2)) << 4) +
                      hex2halfbyte(hexStr.charAt(i*2+1))      );
    }
    return  ba;
  }

  /**
   * Any character that is not a hex digit maps to 0. hex2bytes filters its input first, so it
   * never reaches that branch.
   */
  private static byte hex2halfbyte(char hexch) {
    byte b,result;
    b=(byte)hexch;
    if ((b>='0') && (b<='9'))      result=(byte)(b-0x30);
    else if ((b>='A') && (b<='F')) result=(byte)(b-(0x41-10));
    else if ((b>='a') && (b<='f')) result=(byte)(b-(0x61-10));
    else                           result=0;
    return result;
  }

  /**
   * Throws NumberFormatException unless the whole text is a base-16 integer; a leading '-' is
   * accepted.
   */
  public static BigInteger readBigInt(JTextField textfield) {
    return new BigInteger(textfield.getText(), 16);
  }
  
  /**
   * Accepts only the bytes2hex8 layout: pairs of hex digits, each followed by ':' unless it ends
   * the text, with '\n' allowed wherever a pair could start. A lone trailing digit fails, and
   * empty text passes.
   */
  public static boolean validateHex(String txtEncrypted) {
    StringBuffer s=new StringBuffer(txtEncrypted);

    int i=0;
    while (i<s.length()) {
      if (s.charAt(i)=='\n') {
        i++;
      } else {
        if (i+1>=s.length())
          return false;

        if (!allowedHexCharacter(s.charAt(i)) ||
            !allowedHexCharacter(s.charAt(i+1)))
          return false;

        if (i+2<s.length())
          if (s.charAt(i+2)!=':')
            return false;

        i+=3;

      }
    }
    return true;
  }
}
