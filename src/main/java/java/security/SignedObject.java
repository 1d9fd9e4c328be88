/*
 * Serializes an object to bytes at construction and signs those bytes with the given Signature,
 * keeping both. getObject deserializes a new object from the stored bytes on each call, and verify
 * feeds the same bytes to a Signature initialized with a public key, so verification checks
 * exactly what was signed.
 */
package java.security;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SignedObject implements Serializable {
  public static final String ident="$Id: SignedObject.java 28 2005-08-23 05:13:02Z ahacking $";

  private byte[] object;
  private byte[] signature;
  private String algorithm;

  public SignedObject(Serializable obj, PrivateKey key, Signature sig)
  throws IOException, InvalidKeyException, SignatureException {

    algorithm=sig.getAlgorithm();

    ByteArrayOutputStream bos=new ByteArrayOutputStream();
    ObjectOutputStream oos=new ObjectOutputStream(bos);
    oos.writeObject(obj);
    oos.close();

    object=bos.toByteArray();

    // Signing follows serialization so the signature covers the final byte form; initSign resets
    // the caller's Signature, discarding any earlier state in it.
    sig.initSign(key);
    sig.update(object,0,object.length);
    signature=sig.sign();
  }

  public String getAlgorithm() {
    return algorithm;
  }

  public Object getObject()
  throws IOException, ClassNotFoundException {
    ByteArrayInputStream bis=new ByteArrayInputStream(object);
    ObjectInputStream ois=new ObjectInputStream(bis);
    Object result=ois.readObject();
    return result;
  }

  public byte[] getSignature() {
    return signature;
  }

  public boolean verify(PublicKey key, Signature sig)
  throws InvalidKeyException, SignatureException {
    sig.initVerify(key);
    sig.update(object,0,object.length);
    return sig.verify(signature);
  }
}
