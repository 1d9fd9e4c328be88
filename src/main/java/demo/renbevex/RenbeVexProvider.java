package demo.renbevex;

import java.security.Provider;
import java.security.ProviderException;
import java.security.Security;
import java.util.Enumeration;

/**
 * This class looks up the provider with the given name.
 * If it is not installed and its name is <CODE>SYVATIX</CODE> or <CODE>SunJCE</CODE>,
 * the provider is loaded and added.
 * It then keeps the property names of the provider in alphabetical order.
 */
public class RenbeVexProvider {
  static final String fileVersion="FileVersion: $Source$ $Revision: 28 $";

  private Provider provider;
  private String name;
  private String properties[];

  /**
   * Looks the provider up by name and creates one only when Security has none under that name.
   * Only the two names below can be created here; any other missing name throws ProviderException.
   * Errors from class loading or instantiation propagate out of the constructor.
   */
  public RenbeVexProvider(String origName) throws Throwable {
    name=origName;

    provider = Security.getProvider(name);
    if (provider == null) {
      if (name.equals("SYVATIX")){
    	Class c = Class.forName("au.com.syvatix.crypto.provider.SYVATIXProvider");
        provider = (Provider) c.newInstance();
      } else if (name.equals("SunJCE")) {
        Class c = Class.forName("com.sun.crypto.provider.SunJCE");
        provider = (Provider) c.newInstance();
      } else {
        throw new ProviderException("Provider " + name + " Not Found...");
      }
      // addProvider puts the new provider last in preference order, so providers already installed
      // still win in the lookups that walk all providers.
      Security.addProvider(provider);
    }

    String allProps[];
    Enumeration e=provider.propertyNames();
    int n;

    //start with one element in properties
    properties=new String[n=1];
    // The first name is taken without a hasMoreElements check, so a provider with no properties
    // makes nextElement throw NoSuchElementException.
    properties[0]=(String) e.nextElement();

    // Insertion sort using String.compareTo. Each pass copies the n sorted names plus the new one
    // into allProps. It then rebuilds properties one slot longer, with the new name placed before
    // the first name that is not less than it. For example, [A, C] plus B gives [A, B, C].
    while (e.hasMoreElements()) {
      allProps=new String[n+1];
      allProps[n]=(String) e.nextElement();//add this entry
      for (int i=0;i<n;i++)                //copy other entries
        allProps[i]=properties[i];
      n++;
      properties=new String[n];            //resize properties
      boolean done=false;
      for (int i=0;i<n-1;i++) {            //insert new entry alphabetically
        if (done) {
          properties[i+1]=allProps[i];    //put allProps[i] AFTER the new entry
        } else {
          if (allProps[i].compareTo(allProps[n-1]) < 0)
            properties[i]=allProps[i];   //put allProps[i] BEFORE the new entry
          else {
            // Equal names also take this branch, so a duplicate goes in front of the name it
            // matches.
            properties[i]=allProps[n-1]; //put new entry BEFORE allProps[i]
            properties[i+1]=allProps[i]; //follow with allProps[i]
            done=true;
          }
        }
      }
      if (!done)
        properties[n-1]=allProps[n-1];   //just tack the new entry onto the end
    }
  }
  
  public String getName() {
    return name;
  }
  
  public String[] getProperties() {
    return properties;
  }

  /**
   * Returns, in sorted order, the part after "category." of each matching name. For example,
   * "Cipher.DES" under category "Cipher" gives "DES". When nothing matches the result is an empty
   * array, not null.
   */
  public String[] getProperties(String category) {
    //check that there are some entries
    int m=0;
    for (int i=0;i<properties.length;i++)
    if (properties[i].startsWith(category + "."))
      m++;
    if (m==0)
      return new String[0];
    //construct a string array of the entries
    String result[]=new String[m];
    m=0;
    for (int i=0;i<properties.length;i++)
    if (properties[i].startsWith(category + ".")) {
      result[m]=properties[i].substring(category.length() + 1);
      m++;
    }
    return result;
  }

  public Provider getProvider() {
    return provider;
  }

  public void removeProvider(String name) {
    Security.removeProvider(name);
  }
}
