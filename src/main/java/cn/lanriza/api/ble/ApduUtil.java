/*
 * Queues APDUs for a Bluetooth characteristic and tracks the current one. Callers add commands and
 * call sendApdu for the first. After each response they call check and then sendNextApdu, which
 * advances index and writes the next packet.
 */
package cn.lanriza.api.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ApduUtil {
	List<Apdu> apduList = new ArrayList<Apdu>();
	int index = 0;
	int len = 0;
	Boolean error = false;

	public void add(byte bytes[]) {
		apduList.add(new Apdu(bytes));
		len++;
	}
	
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}


	/**
	 * With two APDUs, index 2 is finished only when the second reports finished, and index 3
	 * always is; at index 0, get(-1) throws and the result is false.
	 */
	public boolean finished() {
		if (index > len) {
			return true;
		}
		
		try{
			Apdu apdu = apduList.get(index-1);
			if (index==len && apdu.finished()) return true;
		}catch (Exception e){
		}
		return false;
	}

	public void sendRemainingPacket(BluetoothLeService bluetoothLeService,
			BluetoothGattCharacteristic characteristic) {
		Apdu apdu = apduList.get(index);

		byte bytes[] = apdu.getPacket();
		if (bytes == null) {
			Log.i("send:", "nothing to send, pass." );
			return;
		}

		Log.i("send:", ByteUtil.byte2hex(bytes));

		characteristic.setValue(bytes);
		bluetoothLeService.writeCharacteristic(characteristic);
	}

	public void sendApdu(BluetoothLeService bluetoothLeService,
                         BluetoothGattCharacteristic characteristic) {
		if (error)
			return;
		if (index < len) {
			sendRemainingPacket(bluetoothLeService, characteristic);
		} else {
			Log.i("send:", "No apdu need to send, over");
		}
	}

	public void sendNextApdu(BluetoothLeService bluetoothLeService,
			BluetoothGattCharacteristic characteristic) {
		index++;
		sendApdu(bluetoothLeService, characteristic);
	}

	/**
	 * A response starting 0x10 0x15 passes unchecked; otherwise the second-to-last byte must be
	 * 0x61 or 0x90, or error is set and sendApdu stops sending; arrays under two bytes throw.
	 */
	public Boolean check(byte rspApdu[]) {
		if (rspApdu[0] == ((byte)0x10) && rspApdu[1] == ((byte)0x15)){
			return true;
		}
		
		int remainBytes = rspApdu[rspApdu.length - 2] & 0xFF;
		if (remainBytes != 0x61 && remainBytes != 0x90) {
			Log.e("ApduPacketBuffer_checkResponse", "ERROR,SW1:" + Integer.toHexString(remainBytes));
			error = true;
			return false;
		}
		return true;
	}

}
