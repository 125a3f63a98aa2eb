/*
 * Computes a file's MD5 digest as a 32-character lowercase hex string in two ways. md5OfFile reads
 * 1 KB chunks and formats the digest through toHex. md5OfFileBuffered reads 1 MB chunks and
 * formats it through BigInteger with zero padding.
 */
package com.taltezo.antivirus.master.booster.antivirus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 计算md5文件的工具类
 */
public final class Md5Util {
	/**
	 * 用来将字节转换成 16 进制表示的字符
	 */
	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };


	/**
	 * 获取字节数据对应的字符串形式
	 * @param md5
	 * @return
	 */
	public static String toHex(byte md5[]) {
		if (md5 == null) {
			return "";
		}

		StringBuilder sb = new StringBuilder(
				md5.length * 2);
		for (byte by : md5) {
			// Masking after the shift removes sign extension from negative bytes; e.g. byte 0xAB
			// (-85) gives high nibble 0x0a and low nibble 0x0b, which append "ab".
			sb.append(HEX_DIGITS[(by >> 4) & 0x0f]);
			sb.append(HEX_DIGITS[by & 0x0f]);
		}
		return sb.toString();
	}


	/**
	 * 计算md5文件
	 * 返回类型：string
	 * 
	 * @param file
	 *            类型：File
	 * 
	 * @return result
	 */
	public static String md5OfFile(File file) {

		// A directory or missing path returns an empty string, while any failure in the digest or
		// read below returns null instead.
		if (!file.isFile()) {
			return "";
		}

		byte[] buffer = new byte[1024];

		int len;

		MessageDigest dgst;

		try {
			dgst = MessageDigest.getInstance("MD5");

			try (FileInputStream in = new FileInputStream(file)) {
				while ((len = in.read(buffer, 0, 1024)) != -1) {
					dgst.update(buffer, 0, len);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return toHex(dgst.digest());
	}

    /** 以1M缓冲区分块读取文件计算MD5，失败时返回空字符串
     * @param file 要计算的文件
     * @return 32位MD5值
     */
    public static String md5OfFileBuffered(File file){
        byte[] buffer = new byte[1024 * 1024];
        int numRead = 0;
        String md5 = "";
        MessageDigest md5Digest;
        RandomAccessFile raf = null;
        try{
            md5Digest = MessageDigest.getInstance("MD5");
            if(file != null && file.exists()){
                raf = new RandomAccessFile(file, "r");
            } else {
                return md5;
            }
            
            while((numRead = raf.read(buffer)) != -1){
                md5Digest.update(buffer, 0, numRead);
            }
          
            // Signum 1 makes the digest read as unsigned; toString(16) drops leading zeros, so a
            // digest starting with byte 0x0f yields 31 characters and the loop prepends one "0".
            md5 = new BigInteger(1, md5Digest.digest()).toString(16);
            while (md5.length() < 32) {
            	md5 = "0" + md5;
            }
        }catch (NoSuchAlgorithmException ne){
            ne.printStackTrace();
        }catch (FileNotFoundException fne){ 
            fne.printStackTrace();
        }catch (IOException ie){
            ie.printStackTrace();
        }finally{
            try{
                if(raf != null){
                    raf.close();
                }
            } catch (IOException ioe){
                ioe.printStackTrace();
            }
        }
        // Stays "" for a null or missing file, and for any failure before the hex string is built.
        return md5;
    }

}
