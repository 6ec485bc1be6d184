package com.obsadex.common.compression.deflate64;

import com.obsadex.common.referencedatatypes.R_int;
import com.obsadex.common.utils.ByteTool;

public class Inflater64
{
//--Private Class------------------------------------------------------------------------
    //Structure to keep the Code Literal and Length
    private class CodesType
    {
        public int[] length;
        public int[] code;
    }
    //---------------------------------------------------------------------------------

//--Private Declarations-----------------------------------------------------------------
    //permutation of code length codes
    private static final int[] lenOrder = {16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15};

    private static final int[] lens32 = {3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31, 35, 43, 51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258, 0, 0};
    //array of extra bits for length extra, in Deflate 64 length 258 need extra bit = 16
    private static final int[] lext32 = {0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0, -1, -1};

    private static final int[] dist = {1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193, 257, 385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577,32769,49153};
    private static final int[] dext64 = {0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13, 14, 14};

    //The Mask Bit to Get the Stored new Bits into an interger.
    private static final int[] bitMask = {0x00, 0x01, 0x03, 0x07, 0x0F, 0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF, 0x1FFF, 0x3FFF, 0x7FFF, 0xFFFF};
    //The Internal unpacked Buffer
    private byte[] outStream;
    private int outPos;
    //The Imcoming Input Stream to decode
    private byte[] inStream;
    private int inPos;
    //Bit and Byte Buffer and Size Tracking Variables
    private int byteBuff;
    private int bitNum;
    //Code Literal Length Struture
    private CodesType litLen;
    //Code Distance Lenght Structure
    private CodesType distance;


    private R_int minLLenght;
    private R_int minDLenght;
    private boolean isDeflate64;
    //Set when more bits were requested than the input holds
    private boolean inputEnded;
//---------------------------------------------------------------------------------

    public void setInput(byte[] b,int off,int len)
    {
        inStream=new byte[len];
        System.arraycopy(b, off, inStream, 0, len);
        minLLenght=new R_int(0); minDLenght=new R_int(0);
    }

    public byte[] inflate(boolean useDeflate64)
    {
        int err;

        if(inStream==null){System.err.println("Input not set!");return null;}
        isDeflate64=useDeflate64;
        inputEnded=false;
        outStream = new byte[inStream.length];
        while((err=inflateBlock())==0){}
        if(err==-1){System.err.println("Error in inflateBlock!");return null;}
        int endPos=outPos;
        outPos=0;inPos=0;byteBuff=0;bitNum=0;
        //shrink the output buffer to the number of bytes written
        return ByteTool.resizeArray(outStream,endPos-outStream.length);
    }


    private int inflateBlock()
    {
        int lastBlock;
        int blockType;
        lastBlock=getBits(1);
        blockType=getBits(2);
        if(inputEnded){System.err.println("Unexpected end of input!");return -1;}

        if(blockType==2){if(inflateDynamic() && !inputEnded) return lastBlock;else return -1;}
        if(blockType==1){if(inflateFixed() && !inputEnded) return lastBlock;else return -1;}
        if(blockType==0){if(inflateStored() && !inputEnded) return lastBlock;else return -1;}
        System.err.println("Block error!");
        return -1;
    }

    private boolean inflate2()
    {
        //Main inflate routine that gets the bytes and fills the output structure
        //Must have already ran a inflatedynamic or inflatefixed before this method
        //since both of those methods set up the Length and Distance structures used in this method.
        int bits, value, neg, lenBits;
        int j, k, coffs;

        while(true)
        {
            if(inputEnded) return false;
            //Get the code from imcoming structure
            lenBits=minLLenght.get();
            value=getBits(lenBits);
            neg=reverseBits(value,lenBits);
            while(true)
            {
                if(neg>=litLen.length.length) return false;
                if(litLen.length[neg]==lenBits) break;
                lenBits++;
                value=neg+neg+getBits(1);
                neg=value;
            }
            neg=litLen.code[neg];
            //if length is lower than 256 place incoming byte in the output byte array
            if(neg<256)
            {
                putByte((byte)neg);
            }
            //If greater than 256 need to move some more bytes formwards for the Distance structure
            //or if equal to 256 we are at the end of bytes
            if(neg>256)
            {
                //When Greater Need to remoce all the extra bytes and move formwards
                //Subtract 257 from it and place in j for the Distance Table
                j=neg-257;
                if(j>=lens32.length || lext32[j]<0) return false;

                if(lens32[j]==258 && isDeflate64)
                {
                    bits=3+getBits(16);
                }
                else
                {
                    bits=lens32[j];
                    bits+=getBits(lext32[j]);
                }
                //Getting and Calculating the Distance of the Code
                lenBits=minDLenght.get();
                value=getBits(lenBits);
                neg=reverseBits(value,lenBits);

                while(true)
                {
                    if(neg>=distance.length.length) return false;
                    if(distance.length[neg]==lenBits) break;
                    lenBits++;
                    value=neg+neg+getBits(1);
                    neg=value;
                }
                neg=distance.code[neg];
                if(neg>=dist.length) return false;
                k = dist[neg] + getBits(dext64[neg]);
                coffs = k;
                if(coffs>outPos) return false;
                for(int n=0;n<bits;n++)
                {
                    //Get aray pos of source of new chars.
                    k=outPos-coffs;
                    //Get char
                    neg=outStream[k];
                    //Place in next open position
                    putByte((byte)neg);
                }
            }
            if(neg==256)
            {
                break;
            }
        }
        return true;
    }


    private boolean inflateDynamic()
    {
        //Creates the structure that will be used in the actual unpacking routine regarding compressed stream

        if(createDynamicTree())
        {
            //Try to inflate the compressed data using the Dynamic header information
            if(inflate2()) return true; else return false;
        }
        return false;
    }

    private boolean inflateFixed()
    {
        //Creates the structure that will be used in the actual unpacking routine regarding compressed stream

        if(createStaticTree())
        {
            //Try to inflate the compressed data using the Static header information
            if(inflate2()) return true; else return false;
        }
        return false;
    }

    private boolean inflateStored()
    {
        //Checks the header of the block
        int n, nn;

        bitNum=0;
        byteBuff=0;


        n=getBits(16);
        nn=getBits(16);
        if(n!=((~nn)&0xFFFF))
        {
            System.err.println("Lengths not equal!");
            return false;
        }

        while(n-->0)
        {
            putByte((byte)getBits(8));
        }

        return true;
    }


    private boolean createStaticTree()
    {
        //Creates a Structure based on a static encoding format provided in the Deflate Documentation
        //based on this format:
        /*
        Lit Value    Bits        Codes
    ---------    ----        -----
      0 - 143     8          00110000 through
                             10111111
    144 - 255     9          110010000 through
                             111111111
    256 - 279     7          0000000 through
                             0010111
    280 - 287     8          11000000 through
                             11000111

        */
        //Then That structure is used to hold the Codes for the decoding
        int[] lengths;
        int i;

        lengths=new int[288];
        //assign the Bits
        for(i=0; i<144; i++) lengths[i]=8;
        for(; i<256; i++) lengths[i]=9;
        for(; i<280; i++) lengths[i]=7;
        for(; i<288; i++) lengths[i]=8;
        minLLenght.set(7);
        //generate the Codes and Lengths
        litLen=createCodes(lengths, 288, minLLenght);if(litLen==null) return false;
        //create the Distance codes and lengths
        for(i=0; i<32; i++) lengths[i]=5;
        minDLenght.set(5);
        distance=createCodes(lengths, 32, minDLenght);if(distance==null) return false;

        return true;
    }

    private boolean createDynamicTree()
    {
        //This Method creates a Structure that will hold the Decoding Literal and Length and Oher needed Infomraion
        //to Decode
        int i;
        //The bit map size
        int n;
        //Length and Offset Map Size
        int numLen, decodeLen;
        int value, neg, repeatValue;
        int bits;
        int[] c;
        R_int minBitLen;
        CodesType bitLen;

        //Set the Sizes of both the Literal and Distance Maps from the Header Information
        numLen   = 257 + getBits(5);
        decodeLen = 1 + getBits(5);
        //The Size of the Bit coding Information header
        n      = 4 + getBits(4);

        if(numLen>288 || decodeLen>32){System.err.println("Bad Lengths!");return false;}

        //A double Sized field where the Structure info for Literal & Length and the Distance will be stored
        c=new int[numLen+decodeLen];

        //Get all the Bit Lengths, with 3 Bits per.
        for(i=0; i<n; i++){c[lenOrder[i]]=getBits(3);}
        //place zeros in the remainder bytes
        for(; i<19; i++){c[lenOrder[i]]=0;}
        //create the unique codes
        minBitLen=new R_int(7);
        bitLen=createCodes(c, 19, minBitLen);
        if(bitLen==null){System.err.println("No bit lengths!");return false;}

        //Loop over the number of Length and Offset to create them.
        i=0;
        while(i<numLen+decodeLen)
        {
            value=getBits(minBitLen.get());
            neg=reverseBits(value,minBitLen.get());
            bits=minBitLen.get();
            if(inputEnded) return false;
            while(true)
            {
                if(neg>=bitLen.length.length) return false;
                if(bitLen.length[neg]==bits) break;
                bits++;
                value=neg+neg+getBits(1);
                neg=value;
            }
            neg=bitLen.code[neg];
            if(neg<16){c[i++]=neg;continue;}
            //16 repeats the previous length, 17 and 18 repeat a zero length
            if(neg==16)
            {
                if(i==0) return false;
                neg=getBits(2)+3;
                repeatValue=c[i-1];
            }
            else if(neg==17){neg=getBits(3)+3;repeatValue=0;}
            else {neg=getBits(7)+11;repeatValue=0;}
            if(i+neg>numLen+decodeLen) return false;
            while(neg-->0){c[i++]=repeatValue;}
        }

        litLen=createCodes(c, numLen, minLLenght); if(litLen==null){System.err.println("No bit lengths!");return false;}
        for(i=0; i<decodeLen; i++){c[i]= c[i+numLen];}
        distance=createCodes(c, decodeLen, minDLenght); if(distance==null) return false;

        return true;
    }

    private CodesType createCodes(int[] lengths,int numOfCodes,R_int minBits)
    {
        int bMax=16; int[] bl_count; int[] next_code;
        int len;

        bl_count=new int[bMax+1];

        int i,j,code2,len2;

        // initialize result //
        minBits.set(Integer.MAX_VALUE);
        len2=lengths[0];

        // count the bits and find the longest and shortest lengths //
        for (i = 0; i < numOfCodes; i++)
        {
            bl_count[lengths[i]]++;
            if (len2 < lengths[i]) len2 = lengths[i];
            if (minBits.get() > lengths[i] && lengths[i] > 0) minBits.set(lengths[i]);
        }

        if(bl_count[0]==numOfCodes){System.err.println("All zero length codes!");return null;}

        code2 = 0;
        bl_count[0] = 0;

        next_code=new int[len2+1];

        for (j = 1; j < len2 + 1; j++)
        {
            code2 = code2 + bl_count[j-1] << 1;
            next_code[j]= code2;
        }

        CodesType retVal;
        retVal=new CodesType();
        retVal.code=new int[next_code[len2]+bl_count[len2]];
        retVal.length=new int[next_code[len2]+bl_count[len2]];

        for (i = 0; i < numOfCodes; i++)
        {
            if((len=lengths[i])==0) continue;
            retVal.length[next_code[len]]=len;
            retVal.code[next_code[len]]=i;
            next_code[len]++;
        }
        return retVal;
    }

    private void putByte(byte b)
    {
        if(outPos>outStream.length-1)
        {
            outStream=ByteTool.resizeArray(outStream,1000);
        }
        outStream[outPos]=b;
        outPos++;
    }

    private int getBits(int n)
    {
        if(bitNum<n)
        {
            do
            {
                if(inPos<inStream.length)
                {
                    byteBuff+=(inStream[inPos] & 0xFF)*(bitMask[bitNum]+1);
                }
                else
                {
                    inputEnded=true;
                }
                bitNum+=8;
                inPos++;
            }
            while(bitNum<n);
        }
        int retVal=byteBuff & bitMask[n];
        byteBuff/=bitMask[n]+1;
        bitNum-=n;
        return retVal;
    }

    private int reverseBits(int code,int len)
    {
        int retVal;
        retVal=code&0x00000001;
        len--;
        code>>=1;
        while(code>0)
        {
            retVal=retVal<<1|code&0x00000001;
            code>>=1;
            len--;
        }
        retVal<<=len;
        return retVal;
    }
}
