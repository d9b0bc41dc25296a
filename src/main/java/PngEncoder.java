/*
 * Builds an 8-bit palette PNG in memory from one frame of indexed pixels and returns it as an
 * Image. encodePng copies the header template, then appends PLTE, an optional tRNS, one IDAT
 * holding an uncompressed zlib stream, and IEND. It uses writeInt32 for big-endian fields and
 * crc32 for chunk checksums. The buffer and write positions are static fields, so encodePng calls
 * must not overlap.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class PngEncoder{
	/**
	 * CRC-32 lookup table for PNG chunks, built once in the static block from the reflected
	 * polynomial.
	 */
	public static int   []crcTable=new int[256];
	public static int   	writePos;
	public static int   	chunkStart;
	public static int   	totalLength;
	public static byte[]	buffer;


	static {
		for(int n= 0;n<256;n++){
			int c= n;
			for(int k= 8;--k>=0;){
				if((c & 1)!=0) c= 0xedb88320 ^ (c>>>1);
				else           c=         (c>>>1);
			}
			crcTable[n]=c;
		}
	}


	/**
	 * Signature, then IHDR of length 13 with zeroed width and height, bit depth 8, colour type 3
	 * for palette and zero method fields; the trailer is an empty IEND chunk.
	 */
	public static byte[] pngHeader={
		(byte)0x89,'P','N','G',13,10,0x1a,10,
		0,0,0,13,'I','H','D','R',
		0,0,0,0,0,0,0,0,8,3,0,0,0
	}, pngTrailer={
		0,0,0,0,'I','E','N','D',(byte)0xae,'B',0x60,-126
	};


	public static final Image encodePng(int width, int height, int paletteSize, byte []pixelData, byte []paletteData, int transparentColorIndex, int rotation, int animation, int paletteIndex){
		// Start of the chosen frame, each frame taking width*height bytes: a 16x16 frame with
		// animation 2 starts at 512.
		int d= width*height*animation;
		if(rotation % 2 == 1){
			int t= width;
			width= height;
			height= t;
		}
		// One filter byte plus width pixels per row, plus 80 for fixed chunks: width 10, height 4
		// and 16 colours give 48+44+80=172.
		totalLength  = (paletteSize * 3) + (width+1) * height + 80;
		if(transparentColorIndex > -1) totalLength += 13+(transparentColorIndex);

		buffer = new byte[totalLength];

		for(int j=0;j<pngHeader.length;j++) buffer[j] = pngHeader[j];
		buffer[19] = (byte)width;
		buffer[23] = (byte)height;

		writePos   = 29;
		writeInt32 (crc32(buffer, 12, 17));
		writeInt32 (paletteSize*3);
		// chunkStart marks the type field, since a chunk CRC covers type and data but not length.
		chunkStart = writePos;
		writeInt32 (1347179589L); // ('P' | 'L'<<8 | 'T'<<16 | 'E'<<24) reversed

		// paletteIndex picks which run of paletteSize entries in paletteData is copied.
		for(int j=0;j<paletteSize*3;j++) buffer[writePos++] = paletteData[j + (paletteIndex*3)];

		writeInt32 (crc32(buffer, chunkStart, writePos-chunkStart));

		if(transparentColorIndex>-1){
			writeInt32 (transparentColorIndex+1);
			chunkStart = writePos;
			writeInt32 (1951551059L); // ('t' | 'R'<<8 | 'N'<<16 | 'S'<<24) reversed

			for(int j=0;j<transparentColorIndex;j++) buffer[writePos++] = -1; // entries before the transparent one stay opaque

			buffer[writePos++] = 0; // the transparent entry gets alpha 0

			writeInt32 (crc32(buffer, chunkStart, writePos-chunkStart));
		}

		int     n1 = (width+1) * height;
		writeInt32 (n1+11); // IDAT length

		chunkStart = writePos;
			writeInt32 (1229209940L); // ('I' | 'D'<<8 | 'A'<<16 | 'T'<<24) reversed

			// A zlib header, then one final stored deflate block whose 16-bit length is n1, so a
			// frame must fit in 65535 bytes; n1+11 adds 2 header, 5 block header and 4 Adler-32
			// bytes.
			buffer[writePos++] = 120;
			buffer[writePos++] = -38;
			buffer[writePos++] = 1;
			buffer[writePos++] = (byte)(n1       & 255);
			buffer[writePos++] = (byte)(n1>>>8   & 255);
			// NLEN complements each LEN byte written two places before.
			buffer[writePos  ] = (byte)~buffer[writePos-2];  writePos++;
			buffer[writePos  ] = (byte)~buffer[writePos-2];  writePos++;

			int dataStart = writePos;
			int index = 0;
			// Every row starts with filter byte 0. With sw and sh the source size, output row r,
			// column c takes source (row, col): case 0 (r,c); 1 (sh-1-c, r); 2 (sh-1-r, sw-1-c); 3
			// (c, sw-1-r); 4 (r, sw-1-c); 5 (sh-1-c, sw-1-r); 6 (sh-1-r, c); 7 (c, r). Other
			// values leave the rows zero.
			switch(rotation){
				case 0:
					for(int row=0; row<height; row++){
						buffer[writePos++]= 0;
						for(int col=0; col<width; col++){
							buffer[writePos++] = pixelData[d++];
						}
					}
					break;
				case 1:
					d = d+((width-1)*height);
					for(int row=0; row<height; row++){
						index = d+row;
						buffer[writePos++] = 0;
						for(int col=0; col<width; col++){
							buffer[writePos++] = pixelData[index];
							index -= height;
						}
					}
					break;
				case 2:
					for(int row=0; row<height; row++){
						index = d-1+((height-row)*width);
						buffer[writePos++] = 0;
						for(int col=0; col<width; col++){
							buffer[writePos++] = pixelData[index--];
						}
					}
					break;
				case 3:
					d = d-1+height;
					for(int row=0; row<height; row++){
						index = d-row;
						buffer[writePos++] = 0;
						for(int col=0; col<width; col++){
							buffer[writePos++] = pixelData[index];
							index += height;
						}
					}
					break;
				case 4:
					for(int row=0; row<height; row++){
						index = (d-1)+((row+1)*width);
						buffer[writePos++] = 0;
						for(int col=0; col<width; col++){
							buffer[writePos++] = pixelData[index--];
						}
					}
					break;
				case 5:
					d = d-1+(height*width);
					for(int row=0; row<height; row++){
						index = d-row;
						buffer[writePos++] = 0;
						for(int col=0; col<width; col++){
							buffer[writePos++] = pixelData[index];
							index -= height;
						}
					}
					break;
				case 6:
					for(int row=0; row<height; row++){
						index = d+((height-row-1)*width);
						buffer[writePos++] = 0;
						for(int col=0; col<width; col++){
							buffer[writePos++] = pixelData[index++];
						}
					}
					break;
				case 7:
					for(int row=0; row<height; row++){
						index = d+row;
						buffer[writePos++] = 0;
						for(int col=0; col<width; col++){
							buffer[writePos++] = pixelData[index];
							index += height;
						}
					}
					break;
			}

			// Adler-32 of the uncompressed data
			int s1= 1;
			int s2= 0;
			// Reducing s1 and s2 mod 65521 at each byte keeps them small; the filter bytes are
			// included in the sum.
			for(int j=0;j<n1;j++){
				int k  = buffer[dataStart+j] & 255,
					t= s1+k;
				s1 = t % 65521;
				s2 = (s2+t) % 65521;
			}
			writeInt32((s2 << 16) | s1);
		writeInt32 (crc32(buffer, chunkStart, writePos-chunkStart));

		for(int j=0;j<pngTrailer.length;j++) buffer[writePos++] = pngTrailer[j];

		// Only writePos bytes are decoded, since totalLength can exceed what was written.
		Image img = Image.createImage(buffer, 0, writePos);
		buffer = null;
		return  img;
	}


	public static final void writeInt32(long v){
		buffer[writePos++] = (byte)(v>>>24&255);
		buffer[writePos++] = (byte)(v>>>16&255);
		buffer[writePos++] = (byte)(v>>>8 &255);
		buffer[writePos++] = (byte)(v     &255);
	}


	public static final long crc32(byte buffer[], int start, int length){
		int crc = -1;
		// The register starts as all ones, and the result is complemented and masked to an
		// unsigned 32-bit value.
		for(int k= length;--k>=0;) crc = crcTable[(crc ^ buffer[start++]) & 255] ^ (crc >>> 8);
		return   ~crc & 4294967295L;
	}


	public static final byte[] readResource(String r) {
		try{
			// The stream is read once just to count bytes, then reopened so that readFully fills
			// an array of exactly that size.
			InputStream is = r.getClass().getResourceAsStream(r);
			int j = 0;
			while(is.read()!=-1){j++;}
			is.close();
			is = r.getClass().getResourceAsStream(r);
			byte b[] = new byte[j];
			new DataInputStream(is).readFully(b);
		    is.close();
		    return b;
		}catch(IOException e){return null;}
	}

}
