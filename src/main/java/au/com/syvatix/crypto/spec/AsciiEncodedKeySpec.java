/*
 * Carries a key as text of hex numbers separated by dots and parses it into BigInteger values,
 * checking only how many values there are: three for DH, four for DSA, and two, three, five or
 * eight for RSA. The five-value RSA form is widened to eight by deriving the three extra values
 * from d, p and q.
 */
package au.com.syvatix.crypto.spec;

import java.math.BigInteger;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.util.StringTokenizer;

/**
 * An ascii encoding of keys.
 *
 */
public class AsciiEncodedKeySpec extends EncodedKeySpec 
{
	static final String fileVersion = "FileVersion: " +
	"$Id: AsciiEncodedKeySpec.java 2916 2006-02-09 21:28:18Z builder $ $Revision: 2916 $";
	
	
	public AsciiEncodedKeySpec(String s)
	{
		// String.getBytes uses the platform default charset, and parseEncoded decodes with that
		// same charset.
		super(s.getBytes());
	}
	
	public String getFormat()
	{
		return "ASCII";
	}
	
	public BigInteger[] parseDHEncoded()
		throws InvalidKeySpecException
	{
		BigInteger[]	parms = parseEncoded();
		
		if (parms.length != 3)
		{
			throw new InvalidKeySpecException("Cannot parse encoded key.");
		}
		
		return parms;
	}
	
	public BigInteger[] parseDSAEncoded()
		throws InvalidKeySpecException
	{
		BigInteger[]	parms = parseEncoded();
		
		if (parms.length != 4)
		{
			throw new InvalidKeySpecException("Cannot parse encoded key.");
		}
		
		return parms;
	}
	
	private BigInteger[] parseEncoded()
	{
		String	     s = new String(this.getEncoded());
        // StringTokenizer skips empty tokens, so "a..b" gives two values and an empty string gives
        // none; a token that is not hex makes the BigInteger constructor throw
        // NumberFormatException.
        StringTokenizer t = new StringTokenizer(s, ".");
        
        int          count = t.countTokens();
        
        BigInteger[] out = new BigInteger[count];
        for (int i = 0; i != out.length; i++)
        {
            out[i] = new BigInteger(t.nextToken(), 16);
        }
        
        return out;
	}
	
	public BigInteger[] parseRSAEncoded()
		throws InvalidKeySpecException
	{
		BigInteger[]	parms = parseEncoded();
		
		if (parms.length != 2 && parms.length != 3 && parms.length != 5 && parms.length != 8)
		{	
			throw new InvalidKeySpecException("Cannot parse encoded key.");
		}
		
		if (parms.length == 5)
		{
			BigInteger[]	old = parms;
			
			parms = new BigInteger[8];
			
			for (int i = 0; i < old.length; i++)
			{
				parms[i] = old[i];
			}
			
			BigInteger		d = parms[2];
			BigInteger		p = parms[3];
			BigInteger		q = parms[4];
			
			// Puts the larger of p and q at index 3. Example: d=7, p=5, q=11 swaps to p=11, q=5,
			// then d mod 10 is 7, d mod 4 is 3, and 5 inverse mod 11 is 9, since 45 mod 11 is 1.
			if (p.compareTo(q) < 0)
			{
				BigInteger		tmp = p;
				
				p = q;
				parms[3] = q;
				q = tmp;
				parms[4] = tmp; 
			}
			
			BigInteger		pSub1 = p.subtract(BigInteger.valueOf(1));
			BigInteger		qSub1 = q.subtract(BigInteger.valueOf(1));
			
			parms[5] = d.remainder(pSub1);
			parms[6] = d.remainder(qSub1);
			parms[7] = q.modInverse(p);
		}
		
		return parms;
	}
}
