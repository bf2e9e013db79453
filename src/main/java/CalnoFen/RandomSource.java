package CalnoFen;

import java.security.SecureRandom;

public class RandomSource extends RandomSourceBase
{
	
	private byte[] seed = null;
	private String algorithm = "";
	private boolean nonceAndIv = false;
	private SecureRandom r = null;
	
	public RandomSource()
	{
		this(false, "", null);
	}
	
	public RandomSource(boolean nonceAndIv, String algorithm, byte[] seed)
	{
		this.nonceAndIv = nonceAndIv;
		this.seed = seed;
		if (algorithm==null)
			algorithm = "";
		this.algorithm = algorithm;
	}

    public void fillBytes(byte[] buffer)
    {
    	synchronized (this)
    	{
            if (r==null)
            	r = createRandom();
    	}
    	
    	r.nextBytes(buffer);	 
    }

    @Override
    public void scrubBytes(byte[] buffer)
    {
        if (buffer == null || buffer.length == 0)
            return;

        // set rubbish
        fillBytes(buffer);

        // scrub with 0x0 -- move all of them to the last positions, we keep a valid random pattern here
        int pos = buffer.length-1;
        for (int cou=0; cou<buffer.length; cou++)
        {
        	if (buffer[cou]==0)
        	{
				// here we look for the last non-zero
				while (pos>cou && buffer[pos]==0)
					pos--;
				if (pos<=cou)
				{
					// took all last items and they are zero, job done
					break;
				}

        		// swap
        		buffer[cou] = buffer[pos];
        		buffer[pos] = 0;

        	} // zero
        } // for cou

        if (pos==buffer.length-1 && buffer[pos]!=0)
        {
        	// this array contains no zeros inside
        	return;
        }

        // refill the tail starting at pos with fresh non-zero random bytes
        int rem = buffer.length - pos;
        byte[] remBuf = new byte[rem];
        scrubBytes(remBuf);

        // copy
        System.arraycopy(remBuf, 0, buffer, pos, remBuf.length);
    }

    private SecureRandom createRandom()
    {
    try {
        SecureRandom r = null;
        if (this.algorithm.equals("BCFIPS"))
        {
        	if (nonceAndIv)
        	{
                r = SecureRandom.getInstance("NONCEANDIV", "BCFIPS");
        	}
        	else
        	{
                r = SecureRandom.getInstance("DEFAULT", "BCFIPS");
        	}
        }
        else if (algorithm.length()>0)
        {
            // try the requested algorithm once per entry; the last failure is rethrown
            String[] algos = new String[] { "NativePRNGNonBlocking", "Windows-PRNG", "SHA1PRNG" };
            for (int cou=0; cou<algos.length; cou++)
            {
            	try {
            		r = SecureRandom.getInstance(algorithm);
                    break;
            	}
            	catch (Exception ex)
            	{
            		if (cou==algos.length-1)
            			throw new AsnException(ex);
            		// otherwise try again
            	}
            }
        }
        else
        {
        	r = new SecureRandom();
        }
        if (r==null)
        	throw new AsnException("Cannot create SecureRandom.");
        if (seed!=null && seed.length>0)
            r.setSeed(seed);
        return r;
    	}
    	catch (Exception ex)
    	{
    		throw new AsnException(ex);
    	}
    }
	
}
