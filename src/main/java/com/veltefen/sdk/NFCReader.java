/*
 * Adapts an Android IsoDep NFC tag to the CardReader interface so the card layer can open, close
 * and exchange APDUs through it. Every call first checks that a tag was given. Connection state
 * comes only from IsoDep. Reset, Lock and Unlock do nothing and report 0. SendApdu splits each
 * response into its data and its last two status bytes. It returns 0 on success and fixed nonzero
 * codes otherwise.
 */
package com.veltefen.sdk;

import android.nfc.tech.IsoDep;
import android.util.Log;

import com.cyletra.eid.sdk.abstractReader.CardReader;
import com.cyletra.eid.sdk.data.ByteResult;

import java.io.IOException;
import java.util.Arrays;

public class NFCReader extends CardReader {

	static final String TAG = "NFCReader"; 


	
	private boolean isEnable() {
		return mIsoDep != null;
	}


	private IsoDep mIsoDep;
	
	public NFCReader(IsoDep objIsoDep) {
		super(objIsoDep);
		
		this.mIsoDep     = objIsoDep;
		// Historical bytes are read once here and kept in the inherited arrATS field.
		this.arrATS      = this.mIsoDep.getHistoricalBytes();
	
	}	
	
	@Override
	public long GetDeviceState() {
		
		// Reports 0 only while the tag is present and connected.
		if (isEnable() && this.mIsoDep.isConnected()) {
			return 0;
		}
		
		return 3759341572L;
	}
	

		
	@Override
	public long OpenDevice() {
		
		if (!isEnable()) {
			return 3759341572L;
		}

		try {
			// An IOException from connect is printed and turned into the same failure code as a
			// failed transceive.
			mIsoDep.connect();
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return 3759341569L;		
    }

	@Override
	public long CloseDevice() {
		
		if (!isEnable()) {
			return 3759341572L;
		}
		
		try {
			mIsoDep.close();
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return 3759341569L;
	}

	@Override
	public long Reset() {
		return 0;
	}

	@Override
	public long Lock() {
		return 0;
	}

 
	@Override
	public long Unlock() {
		return 0;
	}

	/**
	 * Synchronized so two threads cannot interleave commands on the one tag.
	 */
	@Override
	public synchronized long SendApdu(byte[] arrApdu, ByteResult objRecv, ByteResult objState) {
			
		
		if (!isEnable()) {
			return 3759341572L;
		}
		
		if (!this.mIsoDep.isConnected()) 
		{
			return 3759341602L;
		}
		
		try {
			
			byte[]    arrRecv   = mIsoDep.transceive(arrApdu);	

			// the response must at least contain the two status bytes
			if (2 > arrRecv.length) {
				return 3759341569L;
			}
				
			
			// Example: a 5-byte response puts its last two bytes in objState and its first three
			// in objRecv. A 2-byte response sets only objState and leaves objRecv.arrData
			// untouched.
			if (2 <= arrRecv.length) {
				byte[] arrState     = new byte[] { arrRecv[arrRecv.length - 2], arrRecv[arrRecv.length - 1] };

				objState.arrData = arrState;
			}

			
			
			if (2 < arrRecv.length) {
				arrRecv = Arrays.copyOf(arrRecv, arrRecv.length - 2);
				objRecv.arrData = arrRecv;
			} 

			
			return 0;
			
		} catch (IOException e) {
			Log.w(TAG, " transmit catch Exception:"+ e.getMessage());
			return 3759341569L;
		}
		 
	}




}
