/*
 * Wraps a card reader and a card command session in result-code methods for a smart card: opening,
 * closing and resetting the device, checking login, PIN retry and change, hashing, random bytes,
 * symmetric key import, use and destruction, certificate reading, and RSA/SM2 operations tied to
 * named key containers. Nearly every step passes its outcome through setResult into
 * session.lastError, so a failed guard can simply return that field. verifyLogin or resetDevice
 * must run before any key-file access: they load the ability info, pick the file system from its
 * version and read the key count. loadKeyFiles and findKeySlot then use these to map a container
 * name to a 60-byte slot record. Symmetric key handles that are imported or loaded are kept in a
 * local list, which encrypt, decrypt and destroy search and closeDevice drains.
 */
package com.cyletra.eid.sdk.apdu;

import com.cyletra.eid.sdk.abstractReader.CardReader;
import com.cyletra.eid.sdk.bytes.ByteUtils2;
import com.cyletra.eid.sdk.data.BoolResult;
import com.cyletra.eid.sdk.data.ByteResult;
import com.cyletra.eid.sdk.data.eiduai.Constants.TEID_ASYMMERTIC_ALG;
import com.cyletra.eid.sdk.data.eiduai.Constants.TEID_CONTAINER_INFO;
import com.cyletra.eid.sdk.data.eiduai.Constants.TEID_END_ORDER;
import com.cyletra.eid.sdk.data.eiduai.Constants.TEID_HASH_ALG;
import com.cyletra.eid.sdk.data.eiduai.Constants.TEID_KEY_TYPE;
import com.cyletra.eid.sdk.data.eiduai.Constants.TEID_PADDING_TYPE;
import com.cyletra.eid.sdk.data.eiduai.Constants.TEID_ROLE;
import com.cyletra.eid.sdk.data.eiduai.Constants.TEID_SYMMERTIC_ALG;
import com.cyletra.eid.sdk.data.eiduai.Constants.TEID_SYMMERTIC_MODE;
import com.cyletra.eid.sdk.data.eiduai.KEY_HANDLE_STRUCT;
import com.cyletra.eid.sdk.data.eiduai.UaiInfo.ABILITY_INFO;
import com.cyletra.eid.sdk.data.eiduai.UaiInfo.IntResult;
import com.cyletra.eid.sdk.data.eiduai.UaiInfo.PinMinMaxLen;
import com.cyletra.eid.sdk.data.eiduai.UaiInfo.PinResult;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * This class pack general functions used to interact with eid
 */
public final class CardSession {
  /**
   * Device-level channel. Device state, open, close, reset, lock, unlock and raw APDU sending all
   * go through it, and checkReader fails when it is null.
   */
  protected CardReader reader = null;
  /**
   * Card command layer. It also holds lastError, which setResult overwrites on almost every check,
   * so each public method reports its outcome both as its return value and through this field.
   */
  protected CardOperation session = null;
  /**
   * Set only by initFileSystem and cleared by closeDevice. checkSession rejects null, so every
   * key-file read depends on verifyLogin or resetDevice having picked a file system first.
   */
  private FileSystem fileSystem = null;
  private boolean opened = false;
  /**
   * Cached result of loadAbilityInfo. It is kept once set, cleared when a later query fails or the
   * device closes, and getAbilityInfo copies from it.
   */
  private ABILITY_INFO abilityInfo = null;
  /**
   * Handles registered by importKey and loadKeyHandle. findKeyHandle searches this list,
   * destroyKey removes from it, and closeDevice drains it. The same key can appear twice because
   * entries are added without a duplicate check.
   */
  private ArrayList<KEY_HANDLE_STRUCT> keyHandles = new ArrayList<KEY_HANDLE_STRUCT>();
  /**
   * verifyLogin computes its answer once and then returns it from these two flags. closeDevice
   * resets both flags, so the next call checks again.
   */
  private boolean verified = false;
  private boolean checked = false;

  public ArrayList<FileEntry> certificates;

  /**
   * Byte length of one block for the algorithm, used as the padded size in the asymmetric methods.
   * It is the key size in bits divided by 8: RSA1024 gives 1024/8 = 128, RSA2048 gives 256. Both
   * SM2 variants give 64, and any other value gives 0.
   */
  private static int keyLength(TEID_ASYMMERTIC_ALG alg) {
    switch (alg) {
      case TEID_ALG_RSA1024:
        return 128;
      case TEID_ALG_RSA1280:
        return 160;
      case TEID_ALG_RSA2048:
        return 256;
      case TEID_ALG_SM2_1:
        return 64;
      case TEID_ALG_SM2_2:
        return 64;
      default:
        return 0;
    }
  }

  /**
   * Returns the index of the first slot whose payload matches the container name, or -1. A 40-byte
   * name only needs to equal the first 40 payload bytes; a shorter name must equal the whole
   * payload. For example, a 10-byte name only matches a 10-byte payload with identical bytes.
   * Null, empty and over-40-byte names return -1 with the check's code in lastError. A plain miss
   * returns -1 with lastError still 0, so callers run checkNotMinusOne to turn it into an error.
   */
  private int findKeySlot(byte[] container, FileTable requiredTable) {
    int ret = -1;

    if (checkNotNull(container) != 0L) {
      return ret;
    }
    if (checkLength(container.length) != 0L) {
      return ret;
    }
    // Bounded by keyCount from loadKeyCount rather than by the table size, so slots beyond the
    // card's key count are never compared.
    for (int i = 0; i < this.fileSystem.keyCount; i++) {
      if ( (container.length == 40
          && ByteUtils2.prefixEquals(container, requiredTable.infos[i].payload, 40))
          || (container.length == requiredTable.infos[i].payload.length
          && ByteUtils2.prefixEquals(container, requiredTable.infos[i].payload, container.length))) {
        ret = i;
        break;
      }
    }
    return ret;
  }

  /**
   * Fills the table from three card files: 24 bytes of fileOne, a 2-byte presence value from
   * fileTwo, and keyCount records of 60 bytes each from fileThree. It needs a session and a chosen
   * file system. It returns 0 with table.count set to the number of occupied slots, or the first
   * read failure from lastError.
   */
  private long loadKeyFiles(FileTable table) {
    ArrayList<Byte> kmf = new ArrayList<Byte>();
    ArrayList<Byte> kdt = new ArrayList<Byte>();
    ArrayList<Byte> kct = new ArrayList<Byte>();

    if (checkDevice() != 0L) {
      return this.session.lastError;
    }
    if (checkSession() != 0L) {
      return this.session.lastError;
    }
    long result = this.session.readBinary(this.fileSystem.fileOne.ulFileID, 0, 24, kmf);
    // When a read fails and the low byte of its code, taken as a signed byte, is -122, the read is
    // retried once with length 0. The same pattern guards every file read here.
    if (result != 0L && (byte) (result & 0xffff) == -122) {
      result = this.session.readBinary(this.fileSystem.fileOne.ulFileID, 0, 0, kmf);
    }
    if (result != 0L) {
      return this.session.lastError;
    }

    FileHeader header = table.header;
    // fails if fewer than 24 bytes came back
    for (int i = 0; i < 24; i++) {
      // ArrayList.get throws IndexOutOfBoundsException on a short read, so the failure leaves this
      // method as an exception rather than as a result code. The byte values themselves are not
      // kept.
      kmf.get(i).byteValue();
    }

    result = this.session.readBinary(this.fileSystem.fileTwo.ulFileID, 0, 2, kdt);
    if (result != 0L && (byte) (result & 0xffff) == -122) {
      result = this.session.readBinary(this.fileSystem.fileTwo.ulFileID, 0, 0, kdt);
    }
    if (result != 0L) {
      return this.session.lastError;
    }

    // The two bytes of fileTwo are combined into one presence value, and the slot loop below tests
    // its bits.
    table.meta.value = ApduCommand.twoByte(kdt.get(0), kdt.get(1));

    // Each slot record is 60 bytes, so a card with 8 keys needs 480 bytes here.
    result = this.session.readBinary(this.fileSystem.fileThree.ulFileID, 0,
        this.fileSystem.keyCount * 60, kct);
    if (result != 0L && (byte) (result & 0xffff) == -122) {
      result = this.session.readBinary(this.fileSystem.fileThree.ulFileID, 0, 0, kct);
    }
    if (result != 0L) {
      return this.session.lastError;
    }

    int count = 0;

    for (int i = 0; i < fileSystem.keyCount; i++) {
      byte[] tmpKdt = ByteUtils2.intToBytes(table.meta.value);
      // Mask for slot i is 2 to the power i, for example 8 for slot 3. Only the first byte of each
      // converted int is compared, so which slots can be detected depends on the byte layout
      // ByteUtils2.intToBytes produces.
      byte[] tmpIndex = ByteUtils2.intToBytes((int)Math.pow(2, i));

      byte flag = (byte)(tmpKdt[0] & tmpIndex[0]);

      if (flag != 0x00) {
        // Slot i is parsed from offset i*60, for example bytes 120 to 179 for slot 2. Empty slots
        // are reset so that a reused table holds no stale record.
        table.infos[i].parse(kct, i * 60);
        count++;
      } else {
        table.infos[i].reset();
      }
    }

    table.count = count;

    return setResult(0L);
  }

  /**
   * Pairs each SM2 variant with one key type: SM2_1 only with SIGN and SM2_2 only with KEYEX. Any
   * other algorithm passes, and the outcome is always written to lastError.
   */
  private long checkSm2KeyType(TEID_ASYMMERTIC_ALG ulKeyAlg, TEID_KEY_TYPE ulKeyType) {
    long resultLong = 0L;
    if ( (ulKeyAlg == TEID_ASYMMERTIC_ALG.TEID_ALG_SM2_1 && ulKeyType != TEID_KEY_TYPE.TEID_SIGN)
        || (ulKeyAlg == TEID_ASYMMERTIC_ALG.TEID_ALG_SM2_2
        && ulKeyType != TEID_KEY_TYPE.TEID_KEYEX)) {
      resultLong = 3759210534L;
    }

    return setResult(resultLong);
  }

  /**
   * Only KEYEX and SIGN pass; null or any other key type yields the error code.
   */
  private long checkKeyType(TEID_KEY_TYPE keyType) {
    long result = 3759210513L;
    if (keyType != null) {
      switch (keyType) {
        case TEID_KEYEX:
          result = 0L;
          break;
        case TEID_SIGN:
          result = 0L;
          break;
        default:
          break;
      }
    }
    return setResult(result);
  }

  /**
   * Only the user role passes; null or any other role is rejected.
   */
  private long checkRole(TEID_ROLE role) {
    long resultLong = 3759210508L;
    if (role != null) {
      switch (role) {
        case TEID_ROLE_USER:
          resultLong = 0L;
          break;
        default:
          break;
      }
    }
    return setResult(resultLong);
  }

  private long checkNotNull(Object obj) {
    return setResult( (obj == null) ? 3759210501L : 0L);
  }

  /**
   * Null and the empty string fail with the same code that checkNotNull uses for null objects.
   */
  private long checkNotEmpty(String buffer) {
    return setResult( (buffer == null || buffer.length() == 0)
        ? 3759210501L : 0L);
  }

  /**
   * Pack data with padding
   * 
   * @param inData
   *          data to pad
   * @param reservedSize
   *          the padded data size
   * @param padType
   *          padding method
   * @param outData
   *          list to receive padded data
   * @return result code
   */
  private long padData(byte[] inData, int reservedSize, TEID_PADDING_TYPE padType,
      ArrayList<Byte> outData) {
    // The output list is built by appending, not taken from this array, and outData is appended to
    // rather than cleared.
    byte[] paddedData = new byte[reservedSize];

    if ( (padType != TEID_PADDING_TYPE.TEID_PADDING_TYPE_1)
        && (padType != TEID_PADDING_TYPE.TEID_PADDING_TYPE_2)) {
      return setResult(3759210547L);
    }

    if (inData == null) {
      return setResult(3759210548L);
    }

    int srcLen = inData.length;

    // There must be room for 3 marker bytes and at least 8 fill bytes. With a 128-byte block, at
    // most 117 input bytes fit.
    if (srcLen > reservedSize - 11) {
      return setResult(3759210548L);
    }

    Arrays.fill(paddedData, (byte)0);
    // The fill count makes the output exactly reservedSize long. For 128 reserved and 20 input
    // bytes, the fill is 128-20-3 = 105 bytes, and 2+105+1+20 = 128.
    int filledLen = reservedSize - srcLen - 3;

    ArrayList<Byte> fillData = new ArrayList<Byte>();
    for (int i = 0; i < filledLen; i++) {
      fillData.add(Byte.valueOf( (byte)0xff));
    }

    // Layout: 00, then 01 or 02 by padding type, then the 0xFF fill, a 00 separator and the data.
    // Both types use 0xFF as the fill byte.
    outData.add(Byte.valueOf( (byte)0x00));
    outData.add(
        Byte.valueOf( (padType == TEID_PADDING_TYPE.TEID_PADDING_TYPE_1)
            ? (byte)0x01 : (byte)0x02));
    outData.addAll(fillData);
    outData.add(Byte.valueOf( (byte)0x00));
    outData.addAll(ByteUtils2.toByteListCopy(inData));

    // Returns 0 directly, so on success lastError keeps whatever value was stored before this
    // call.
    return 0L;
  }

  /**
   * Unpack data with padding
   * 
   * @param inData
   *          data to unpad
   * @param padType
   *          padding method
   * @param outData
   *          list to receive unpadded data
   * @return result code
   */

  private long unpadData(byte[] inData, TEID_PADDING_TYPE padType, ArrayList<Byte> outData) {

    if ( (padType != TEID_PADDING_TYPE.TEID_PADDING_TYPE_1)
        && (padType != TEID_PADDING_TYPE.TEID_PADDING_TYPE_2)) {
      return setResult(3759210547L);
    }

    if (inData == null) {
      return setResult(3759210548L);
    }

    // The first two bytes must be 00 followed by the type byte. An input shorter than two bytes
    // throws ArrayIndexOutOfBoundsException here.
    if ( (inData[0] != 0)
        || ( (padType == TEID_PADDING_TYPE.TEID_PADDING_TYPE_1) && (inData[1] != 1))
        || ( (padType == TEID_PADDING_TYPE.TEID_PADDING_TYPE_2) && (inData[1] != 2))) {
      return setResult(3759210549L);
    }

    int flag = 2;

    // Scans from index 2 for the first zero byte, which separates the fill from the data.
    while (flag < inData.length && inData[flag] != 0) {
      flag++;
    }

    // No separator anywhere means the block cannot be unpadded, and the method returns code 53.
    if (flag == inData.length) {
      return setResult(53L);
    }

    // Everything after the separator is appended: 00 01 FF FF 00 AA BB yields AA BB.
    for (int i = flag + 1; i < inData.length; i++) {
      outData.add(inData[i]);
    }

    return 0L;
  }

  /**
   * Central sink for every result. It stores the code in session.lastError and returns it, so
   * callers can write return setResult(code). It dereferences session, so session must be
   * non-null.
   */
  private long setResult(long result) {
    session.lastError = result;
    return result;
  }

  /**
   * Unlike most checks, success leaves lastError untouched; only a zero value writes the error
   * code.
   */
  private long checkNonZero(int value) {
    if (value == 0) {
      return setResult(3759210502L);
    }
    return 0L;
  }

  private long checkNotMinusOne(long value) {
    long result = 0L;

    if (value == -1) {
      result = 3759210515L;
    }

    return setResult(result);
  }

  /**
   * Container names must be 1 to 40 bytes, which matches the 40-byte prefix comparison in
   * findKeySlot.
   */
  private long checkLength(int length) {
    long result = 0L;

    if (length == 0 || length > 40) {
      result = 3759210502L;
    }

    return setResult(result);
  }

  /**
   * Returns the cached entry that equals the argument, or that has the same algorithm and key
   * index, together with code 0. It returns null with an error code when the algorithm is null or
   * nothing matches. The entry returned may be a different object from the argument, and a null
   * handle throws NullPointerException at the first field read.
   */
  private KEY_HANDLE_STRUCT findKeyHandle(KEY_HANDLE_STRUCT handle) {
    KEY_HANDLE_STRUCT ret = null;

    if (handle.ulKeyAlg == null) {
      setResult(3759210506L);
      return ret;
    }

    for (int i = 0; i < keyHandles.size(); i++) {
      if (handle.equals(keyHandles.get(i)) ||
          (handle.ulKeyAlg == keyHandles.get(i).ulKeyAlg &&
          handle.ulKeyIndex == keyHandles.get(i).ulKeyIndex)) {
        ret = keyHandles.get(i);
        setResult(0L);
        return ret;
      }
    }

    setResult(3759210506L);
    return ret;
  }

  /**
   * Only two file-system versions select FileSystemV2. Any other version leaves fileSystem
   * unchanged and returns false, so key-file access then fails in checkSession.
   */
  private boolean initFileSystem() {
    if (abilityInfo.shFileSystemVer == 0x0101
        || abilityInfo.shFileSystemVer == 0x0301) {
      this.fileSystem = new FileSystemV2();
      return true;
    }
    return false;
  }

  /**
   * Queries the card's ability data. On failure the cache is cleared; on success the new data is
   * stored only if nothing is cached, so an earlier result survives until closeDevice. On failure
   * it returns whatever code the session left in lastError.
   */
  private long loadAbilityInfo() {
    long result;
    ABILITY_INFO info = new ABILITY_INFO();

    if (checkDevice() != 0L) {
      return this.session.lastError;
    }

    result = this.session.getAbility(info);
    if (result != 0L) {
      abilityInfo = null;
    } else {
      if (abilityInfo == null) {
        this.abilityInfo = info;
      }

      setResult(0L);
    }

    return this.session.lastError;
  }

  /**
   * Reads the key count from one byte of fileFour, only while keyCount is still -1, and treats any
   * other value as already loaded. The byte is stored signed, so a count above 127 becomes
   * negative and the slot loops run zero times.
   */
  private long loadKeyCount() {
    long result = 0L;
    ArrayList<Byte> data = new ArrayList<Byte>();

    if (checkDevice() != 0L) {
      return this.session.lastError;
    }

    if (checkSession() != 0L) {
      return this.session.lastError;
    }

    if (fileSystem.keyCount == -1) {
      result = this.session.readBinary(this.fileSystem.fileFour.ulFileID, 0, 1, data);
      if (result != 0L && (byte) (result & 0xffff) == -122) {
        result = this.session.readBinary(this.fileSystem.fileFour.ulFileID, 0, 0, data);
      }
      if (result != 0L) {
        return this.session.lastError;
      }

      // An empty read is reported as an error instead of leaving keyCount at -1.
      if (data.size() <= 0) {
        result = 3759210497L;
      } else {
        this.fileSystem.keyCount = data.get(0).byteValue();
        result = 0L;
      }
    } else {
      // keyCount had been acquired
      result = 0L;
    }

    return setResult(result);
  }

  private long checkReader() {
    return setResult( (this.reader == null)
        ? 3759210499L : 0L);
  }

  /**
   * Package-private so that other classes in this package can run the same session guard.
   */
  long checkDevice() {
    return setResult( (this.session == null)
        ? 3759210499L : 0L);
  }

  private long checkSession() {
    return setResult( (this.fileSystem == null)
        ? 3759210533L : 0L);
  }

  /**
   * Opens the device only when its state query returns nonzero. Any exception from the reader
   * becomes a fixed error code. On success it returns 0 without a new setResult, so lastError
   * keeps the 0 written by checkReader.
   */
  public final long openDevice() {
    long result;

    if (checkReader() != 0L) {
      return this.session.lastError;
    }

    try {
      result = this.reader.GetDeviceState();
      if (result != 0L) {
        result = this.reader.OpenDevice();
      }
      if (result != 0L) {
        return setResult(result);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      return setResult(3759210522L);
    }
    return 0L;

  }

  /**
   * Checks access once per open device by running setPrivilege, loadAbilityInfo, initFileSystem
   * and loadKeyCount in order. It reads the overall outcome from lastError. Success and most
   * failures are cached in checked and verified, and the method then returns 0.
   */
  public final long verifyLogin(BoolResult verifyStatus) {
    long result;
    if (checkReader() != 0L) {
      return this.session.lastError;
    }
    if (checkNotNull(verifyStatus) != 0L) {
      return this.session.lastError;
    }
    if (this.checked) {
      verifyStatus.data = this.verified;
      return 0L;
    }

    // Clears lastError first because the outcome below is read from that field rather than from
    // the return values of the chain.
    setResult(0L);
    if (this.session.setPrivilege(false) == 0L) {
      if (loadAbilityInfo() == 0L) {
        if (abilityInfo != null && this.initFileSystem()) {
          loadKeyCount();
        }
      }
    }
    result = this.session.lastError;
    if (0L == result) {
      verifyStatus.data = true;
      this.verified = true;
    }

    else if (1L == (0xffff & result) ||
        34L == (0xffff & result)) {
      return result;
    } else {
      verifyStatus.data = false;
      this.verified = false;
    }
    this.checked = true;
    result = 0L;
    return setResult(result);
  }

  /**
   * Requires the session to be put into the non-privileged state before hashing. The card result
   * is copied into lastError and returned, and seed is passed through unchanged.
   */
  public final long hash(TEID_HASH_ALG module, ArrayList<Byte> in, ByteResult out, int seed) {
    if (checkDevice() != 0L) {
      return this.session.lastError;
    }
    if (checkNotNull(out) != 0L) {
      return this.session.lastError;
    }
    if (this.session.setPrivilege(false) != 0L) {
      return this.session.lastError;
    }

    long resultLong = this.session.hash(module, seed, in, out);

    if (resultLong != 0L) {
      setResult(resultLong);
    } else {
      setResult(0L);
    }
    return this.session.lastError;
  }

  /**
   * Obtains the retry counter by verifying the given PIN. retryNum is reset before the argument
   * checks and must be non-null, because it is written without a null check. On failure a locked
   * PIN sets only bIsLock; otherwise the remaining count is copied. On success 16 random bytes are
   * fetched and not kept, and the result becomes 0.
   */
  public final long getPinRetry(TEID_ROLE role, String password, PinResult retryNum) {
    long ret = 0L;

    PinResult retry = new PinResult();
    ArrayList<Byte> randoms = new ArrayList<Byte>();

    if (checkDevice() != 0L) {
      return this.session.lastError;
    }
    // The flag query runs before the PIN and role arguments are validated, so a card error takes
    // precedence over bad arguments.
    if (this.session.getFlag(false) != 0L) {
      return this.session.lastError;
    }
    retryNum.iRetryNum = 0;
    retryNum.bIsLock = false;
    if (checkNotEmpty(password) != 0L) {
      return this.session.lastError;
    }
    if (checkRole(role) != 0L) {
      return this.session.lastError;
    }

    ret = this.session.verifyPin(password, retry);
    if (ret != 0L) {
      if (retry.bIsLock) {
        retryNum.bIsLock = retry.bIsLock;
      } else {
        retryNum.iRetryNum = retry.iRetryNum;
      }
      ret = setResult(ret);
    } else {
      ret = randomBytes(randoms, 16);
      ret = setResult(0L);
    }

    return ret;
  }

  public final long changePin(TEID_ROLE role, String oldPin, String newPin, PinResult retryNum) {
    ArrayList<Byte> randoms = new ArrayList<Byte>();
    long ret = 0L;
    // retry refers to the caller's object, so the card writes the retry count and lock state
    // straight into retryNum.
    PinResult retry = retryNum;

    ret = checkDevice();
    if (ret != 0L) {
      return this.session.lastError;
    }
    if (checkNotEmpty(oldPin) != 0L) {
      return this.session.lastError;
    }
    if (checkNotEmpty(newPin) != 0L) {
      return this.session.lastError;
    }
    ret = checkNotNull(retryNum);
    if (ret != 0L) {
      return this.session.lastError;
    }
    ret = checkRole(role);
    if (ret != 0L) {
      return this.session.lastError;
    }
    ret = this.session.getFlag( false);
    if (ret != 0L) {
      return this.session.lastError;
    }
    retry.iRetryNum = 0;
    retry.bIsLock = false;
    ret = this.session.changePin(oldPin, newPin, retry);
    if (ret != 0L) {
      // Saved and restored because randomBytes overwrites lastError; without this, the change
      // failure would be replaced by the random call's code.
      ret = this.session.lastError;
      randomBytes(randoms, 16);
      setResult(ret);
      return this.session.lastError;
    }
    randomBytes(randoms, 16);
    setResult(0L);
    return ret;
  }

  /**
   * Imports a symmetric key and records its card index in the handle. Without a container, the key
   * bytes, followed by 16 zero bytes for SM1, are sent with length 0 and RSA1024. With a
   * container, the slot's KEYEX or SIGN length and algorithm are used. On success the caller's
   * handle object itself is added to keyHandles, so later changes to it also change the cached
   * entry.
   */
  public final long importKey(TEID_SYMMERTIC_ALG token, byte[] key, byte[] container,
      TEID_KEY_TYPE keyType, TEID_END_ORDER byteOrder, KEY_HANDLE_STRUCT handle) {
    FileTable requiredTable = new FileTable();
    IntResult tokenResult = new IntResult();
    ArrayList<Byte> tmpToken = new ArrayList<Byte>();
    long errorCode = 0L;

    if (checkDevice() != 0L) {
      return this.session.lastError;
    }
    if (checkNotNull(handle) != 0L) {
      return this.session.lastError;
    }
    if (checkNotNull(key) != 0L) {
      return this.session.lastError;
    }

    if (checkNotNull(token) != 0L) {
      return this.session.lastError;
    }

    if (checkNonZero(key.length) != 0L) {
      return this.session.lastError;
    }

    for (int i = 0; i < key.length; i++) {
      tmpToken.add(Byte.valueOf(key[i]));
    }

    if (container == null) {

      if (token == TEID_SYMMERTIC_ALG.TEID_ALG_SM1) {
        for (int i = 0; i < 16; i++) {
          tmpToken.add(Byte.valueOf((byte)0x00));
        }
      }

      errorCode = this.session.symmetricEncrypt(tmpToken, token, 0, byteOrder, tokenResult,
          TEID_ASYMMERTIC_ALG.TEID_ALG_RSA1024);

      if (errorCode != 0L) {
        return setResult(errorCode);
      }
    } else {
      if (checkLength(container.length) != 0L) {
        return this.session.lastError;
      }
      if (this.session.setPrivilege(false) != 0L) {
        return this.session.lastError;
      }
      if (loadKeyFiles(requiredTable) != 0L) {
        return this.session.lastError;
      }

      int slot = findKeySlot(container, requiredTable);

      if (checkNotMinusOne(slot) != 0L) {
        return this.session.lastError;
      }

      short keyLen = 0;
      TEID_ASYMMERTIC_ALG cryptMode = null;

      // KEYEX takes lengthE and signAlg, and SIGN takes lengthH and encAlg. Any other key type
      // leaves cryptMode null, which is rejected below.
      if (keyType == TEID_KEY_TYPE.TEID_KEYEX) {
        keyLen = requiredTable.infos[slot].lengthE;
        cryptMode = requiredTable.infos[slot].signAlg;
      } else if (keyType == TEID_KEY_TYPE.TEID_SIGN) {
        keyLen = requiredTable.infos[slot].lengthH;
        cryptMode = requiredTable.infos[slot].encAlg;
      }

      if (cryptMode == null) {
        return setResult(3759210503L);
      }

      if (keyLen == 0) {
        return setResult(3759210509L);
      }

      errorCode = this.session.symmetricEncrypt(tmpToken, token, keyLen, byteOrder, tokenResult,
          cryptMode);

      if (errorCode != 0L) {
        return this.session.lastError;
      }
    }

    handle.ulKeyAlg = token;
    handle.ulKeyIndex = tokenResult.iResult;

    keyHandles.add(handle);

    return setResult(0L);
  }

  /**
   * Looks up the cached entry, sends an empty request with the TEID_ALG_0XFF algorithm and that
   * entry's key index, and on success removes the handle from the cache. An unknown handle fails
   * before anything is sent.
   */
  public final long destroyKey(KEY_HANDLE_STRUCT handle) {
    long result = 0L;
    IntResult value = new IntResult();

    if (this.checkDevice() != 0L) {
      return this.session.lastError;
    }

    KEY_HANDLE_STRUCT found = this.findKeyHandle(handle);
    if (found == null) {
      return session.lastError;
    }
    value.iResult = (int)found.ulKeyIndex;

    ArrayList<Byte> data = new ArrayList<Byte>();

    result = this.session.symmetricEncrypt(data, TEID_SYMMERTIC_ALG.TEID_ALG_0XFF, 0,
        TEID_END_ORDER.TEID_SMALL_ORDER, value, TEID_ASYMMERTIC_ALG.TEID_ALG_RSA1024);

    if (result != 0L) {
      return this.session.lastError;
    }

    // ArrayList.remove matches by equals, so the entry removed is the first one equal to the
    // argument.
    keyHandles.remove(handle);

    return setResult(0L);

  }

  /**
   * Encrypts with a cached symmetric key. It validates the key algorithm and mode against the
   * block size, then sends the offset key index, the IV, the algorithm and the plaintext to the
   * card, appending the result to cipherText. An unknown handle returns the lookup error code.
   */
  public final long symmEncrypt(KEY_HANDLE_STRUCT handle, TEID_SYMMERTIC_MODE modeType,
      byte[] verifyData, byte[] plainText, ArrayList<Byte> cipherText) {
    long result = 0L;

    if (checkDevice() != 0L) {
      return this.session.lastError;
    }
    if (plainText == null || cipherText == null || plainText.length == 0) {
      return setResult(3759210501L);
    }

    if (this.findKeyHandle(handle) == null) {
      result = 3759210506L;
    } else {
      // Block sizes: 16 bytes for SM1, AES, SM1_16, SSF33 and SMS4; 8 for the DES family.
      // Other algorithms are rejected.
      int blockSize = 8;
      switch (handle.ulKeyAlg) {
        case TEID_ALG_SM1:
        case TEID_ALG_AES:
        case TEID_ALG_SM1_16:
        case TEID_ALG_SSF33:
          blockSize = 16;
          break;

        case TEID_ALG_SMS4:
          blockSize = 16;
          break;

        case TEID_ALG_DES:
        case TEID_ALG_TDES:
        case TEID_ALG_TDES_192:
          break;

        default:
          return setResult(3759210503L);
      }

      // ECB must have no IV, and CBC needs an IV exactly one block long, for example 16 bytes for
      // SMS4. CFB, OFB and any other mode are refused.
      switch (modeType) {
        case TEID_MODE_ECB:
          if (verifyData != null) {
            return setResult(3759210505L);
          }
          break;

        case TEID_MODE_CBC:
          if (verifyData == null || verifyData.length != blockSize) {
            return setResult(3759210505L);
          }
          break;

        case TEID_MODE_CFB:
          return setResult(3759210507L);

        case TEID_MODE_OFB:
          return setResult(3759210507L);

        default:
          return setResult(3759210507L);
      }

      // Subtracting Integer.MIN_VALUE adds 2^31, and the int cast keeps the low 32 bits, so the
      // top bit flips. Index 5 becomes 0x80000005, which is -2147483643 as an int.
      int keyHandle = (int) (handle.ulKeyIndex - Integer.MIN_VALUE);

      result = this.session.encryptSymmetric(keyHandle, modeType,
          ByteUtils2.toByteListCopy(verifyData), handle.ulKeyAlg,
          ByteUtils2.toByteListCopy(plainText), cipherText);

      if (result != 0L) {
        return setResult(result);
      }

      return setResult(0L);
    }

    return setResult(result);
  }

  /**
   * Prepares the card for symmetric use of a key index. Status 0 requires the handle to be cached
   * already and records an error code when it is not. A status with bit 0 set caches a new copy
   * holding the same algorithm and index. The card call uses ulKeyIndex cast directly, without the
   * offset that symmEncrypt applies.
   */
  public final long loadKeyHandle(KEY_HANDLE_STRUCT handle, ArrayList<Byte> mode, int status) {
    long result = 0L;

    if (checkDevice() != 0L) {
      return this.session.lastError;
    }
    if (checkNotNull(handle) != 0L) {
      return this.session.lastError;
    }
    if (checkNotNull(mode) != 0L) {
      return this.session.lastError;
    }

    if (status == 0) {
      KEY_HANDLE_STRUCT tmpHandle = this.findKeyHandle(handle);
      if (tmpHandle == null) {
        result = 3759210506L;
        setResult(result);
      }

    } else if ((status & 0x01) > 0) {	// status&0x01 means whether to insert into the local cache or not

      KEY_HANDLE_STRUCT tmpHandle = new KEY_HANDLE_STRUCT();

      tmpHandle.ulKeyAlg = handle.ulKeyAlg;
      tmpHandle.ulKeyIndex = handle.ulKeyIndex;

      keyHandles.add(tmpHandle);
    }

    if (handle.ulKeyAlg == null) {
      return setResult(3759210503L);
    }

    result = this.session.initSymmetric((int)handle.ulKeyIndex, handle.ulKeyAlg, mode);

    if (result != 0L) {
      return setResult(result);
    }

    // Returns 0 without setResult, so lastError keeps the value written by the last check.
    return 0L;
  }

  /**
   * Copies the cached ability info into the caller's object field by field. It fails when nothing
   * is cached, which is the case before verifyLogin or resetDevice and after closeDevice. Each
   * arraycopy uses the cached array length, so the caller's arrays must be at least that long or
   * System.arraycopy throws.
   */
  public final long getAbilityInfo(ABILITY_INFO ulAbilityInfo) {
    long result = 0L;

    if (checkReader() != 0L) {
      return this.session.lastError;
    }
    if (checkNotNull(ulAbilityInfo) != 0L) {
      return this.session.lastError;
    }

    if (this.abilityInfo == null) {
      result = 3759210531L;
    } else {
      result = 0L;
    }
    setResult(result);

    if (this.session.lastError != 0L) {
      return this.session.lastError;
    }

    ulAbilityInfo.asymmetricItems = abilityInfo.asymmetricItems;
    ulAbilityInfo.hashItems = abilityInfo.hashItems;
    System.arraycopy(abilityInfo.idCarrier, 0, ulAbilityInfo.idCarrier, 0,
        abilityInfo.idCarrier.length);
    System.arraycopy(abilityInfo.issuerOrg, 0, ulAbilityInfo.issuerOrg, 0,
        abilityInfo.issuerOrg.length);
    System.arraycopy(abilityInfo.reserved, 0, ulAbilityInfo.reserved, 0,
        abilityInfo.reserved.length);
    ulAbilityInfo.shChipVer = abilityInfo.shChipVer;
    ulAbilityInfo.shCosVer = abilityInfo.shCosVer;
    ulAbilityInfo.shDllVer = abilityInfo.shDllVer;
    ulAbilityInfo.shFileSystemVer = abilityInfo.shFileSystemVer;
    ulAbilityInfo.shJavaVer = abilityInfo.shJavaVer;
    ulAbilityInfo.symmetricItems = abilityInfo.symmetricItems;
    ulAbilityInfo.shOfflineFlag = abilityInfo.shOfflineFlag;

    return 0L;
  }

  public final long getPinLimits(PinMinMaxLen minMaxPinLen) {
    if (checkDevice() != 0L) {
      return this.session.lastError;
    }
    // Long.valueOf never returns null, so these two checks only reset lastError to 0; a null
    // minMaxPinLen throws NullPointerException at the field read.
    if (checkNotNull(Long.valueOf(minMaxPinLen.ulMin)) != 0L) {
      return this.session.lastError;
    }
    if (checkNotNull(Long.valueOf(minMaxPinLen.ulMax)) != 0L) {
      return this.session.lastError;
    }

    this.session.getPinLimits(minMaxPinLen);

    return setResult(0L);
  }

  /**
   * Fetches random bytes from the card in requests of 8 and appends exactly number of them to the
   * list. The request count rounds up: number 20 needs 3 requests, giving 24 bytes of which the
   * first 20 are kept. Number 0 makes no request. Any failed request stops at once and returns its
   * code.
   */
  public final long randomBytes(ArrayList<Byte> randomNumber, int number) {
    int realLength = 0;
    ArrayList<Byte> rands = new ArrayList<Byte>();
    long result = 0L;

    if (checkDevice() != 0L) {
      return session.lastError;
    }
    if (randomNumber == null) {
      return setResult(3759210501L);
    }
    if (number % 8 == 0) {
      realLength = number / 8;
    } else {
      realLength = number / 8 + 1;
    }

    for (int i = 0; i < realLength; i++) {
      result = this.session.getRandom(8, rands);

      if (result != 0L) {
        return this.session.lastError;
      }
    }

    for (int i = 0; i < number; i++) {
      randomNumber.add(rands.get(i));
    }

    return setResult(0L);
  }

  /**
   * Sends a raw command APDU through the reader and turns its status word into a result code. Any
   * status other than success is returned as 0xE0100000 OR the status word, for example 0x6A82
   * becomes 0xE0106A82. A reader failure is returned as is, and swRecv must be non-null.
   */
  public final long transmitApdu(byte[] commandApdu, ByteResult dataRecv, ByteResult swRecv) {
    long res = 0L;

    if (this.checkNotNull(commandApdu) != 0L) {
      return this.session.lastError;
    }
    if (commandApdu.length == 0) {
      return setResult(3759210502L);
    }

    if (this.checkReader() != 0L) {
      return this.session.lastError;
    }

    ApduCommand command = new ApduCommand(commandApdu.length, ApduCommand.CardType.EID_SMARTCARD);
    command.setData(commandApdu);

    res = this.reader.SendApdu(command.toBytes(), dataRecv, swRecv);

    if (0L == res) {
      int resultOfReading = ByteUtils2.toIntBigEndian(swRecv.arrData);
      // 0x9000 is the success status word
      if (resultOfReading != 36864) {
        return setResult( (0xe0100000L | resultOfReading));
      }
      return setResult(0L);
    } else {
      return setResult(res);
    }
  }

  /**
   * Looks up the container's slot and copies that record's two algorithms and its counter into
   * info. The slot's signAlg goes into ulKeyExAlg and its encAlg into ulSignAlg.
   */
  public final long getContainerInfo(byte[] container, TEID_CONTAINER_INFO info) {
    FileTable requiredTable = new FileTable();

    if (checkNotNull(container) != 0L) {
      return this.session.lastError;
    }

    if (checkNotNull(info) != 0L) {
      return this.session.lastError;
    }

    if (checkLength(container.length) != 0L) {
      return this.session.lastError;
    }

    if (session.setPrivilege(false) != 0L) {
      return this.session.lastError;
    }

    if (loadKeyFiles(requiredTable) != 0L) {
      return this.session.lastError;
    }

    long slot = findKeySlot(container, requiredTable);

    if (checkNotMinusOne(slot) != 0L) {
      return this.session.lastError;
    }

    info.ulKeyExAlg = requiredTable.infos[(int)slot].signAlg;
    info.ulSignAlg = requiredTable.infos[(int)slot].encAlg;
    info.ulFlags = requiredTable.infos[(int)slot].counter;

    return setResult(0L);
  }

  /**
   * Reads the certificate stored for a container and key type into certInfo. The slot's lengthD
   * for KEYEX or lengthG for SIGN is used as the file id. An 8-byte header is read first to find
   * the full DER length, then the whole object is read from offset 0. A zero file id or an
   * unparsable length is an error.
   */
  public final long readCertificate(byte[] container, TEID_KEY_TYPE keyType,
      ArrayList<Byte> certInfo) {
    FileTable requiredTable = new FileTable();
    ArrayList<Byte> data = new ArrayList<Byte>();

    if (checkDevice() != 0L) {
      return this.session.lastError;
    }
    if (checkNotNull(container) != 0L) {
      return this.session.lastError;
    }
    if (checkLength(container.length) != 0L) {
      return this.session.lastError;
    }
    if (checkKeyType(keyType) != 0L) {
      return this.session.lastError;
    }
    if (session.setPrivilege(false) != 0L) {
      return this.session.lastError;
    }
    if (loadKeyFiles(requiredTable) != 0L) {
      return this.session.lastError;
    }

    int slot = findKeySlot(container, requiredTable);
    if (checkNotMinusOne(slot) != 0L) {
      return this.session.lastError;
    }

    short kfi = -1;

    if (keyType == TEID_KEY_TYPE.TEID_KEYEX) {
      kfi = requiredTable.infos[slot].lengthD;
    } else if (keyType == TEID_KEY_TYPE.TEID_SIGN) {
      kfi = requiredTable.infos[slot].lengthG;
    }
    if (kfi == 0) {
      return setResult(3759210509L);
    }

    long result = this.session.readBinary(kfi, 0, 8, data);
    if (result != 0L && (byte) (result & 0xffff) == -122) {
      // This retry repeats the same 8-byte read, unlike loadKeyFiles, which retries with length 0.
      result = this.session.readBinary(kfi, 0, 8, data);
    }
    if (result != 0L) {
      return this.session.lastError;
    }

    // total length from the DER length field, including tag and length bytes
    int lengthNum = 0;

    // Only the long form is parsed; a short-form length byte such as 0x7F leaves lengthNum at 0,
    // which the check below rejects. Fewer than two header bytes makes data.get throw. Example: 30
    // 82 04 1A gives lenOfLen 2, so lengthNum = 2+2 + 0x041A = 4 + 1050 = 1054.
    if ( (data.get( 1) & 0x80) != 0) {
      int lenOfLen = data.get( 1) & 0x7f;
      if (lenOfLen < 0) {
        lenOfLen += 256;
      }

      if (lenOfLen > 8) {
        lengthNum = 0;
      } else {

        lengthNum = lenOfLen + 2;

        for (int i = 0; i < lenOfLen; i++) {
          byte left = data.get( i + 2);
          int right = data.get( i + 2);
          // Converts the signed byte to its unsigned value, so 0xFF is added as 255 rather than
          // -1.
          if (left < 0) {
            right += 256;
          }
          lengthNum += right << ( (lenOfLen - i - 1) * 8);
        }
      }
    }

    if (checkNonZero(lengthNum) != 0L) {
      return this.session.lastError;
    }

    result = this.session.readBinary(kfi, 0, lengthNum, certInfo);
    if (result != 0L && (byte) (result & 0xffff) == -122) {
      // Clears the partial data before retrying, so certInfo holds a single copy of the
      // certificate.
      certInfo.clear();
      result = this.session.readBinary(kfi, 0, lengthNum, certInfo);
    }
    if (result != 0L) {
      return this.session.lastError;
    }
    return setResult(0L);
  }

  /**
   * Runs the card's asymmetric operation on inData and appends the result to outData. Without a
   * container, the algorithm stays RSA1024 and file id 0 is used. With a container, the slot's
   * lengthF and signAlg are used for KEYEX, or lengthI and encAlg for SIGN. For RSA, mix with
   * input shorter than the block pads it with type 2 first. Without mix, input exactly one block
   * long has type 1 padding stripped from the result.
   */
  public final long asymmetricEncrypt(byte[] container, boolean mix, TEID_KEY_TYPE keyType,
      ArrayList<Byte> inData, ArrayList<Byte> outData) {
    long result = 0L;
    TEID_ASYMMERTIC_ALG ulAsymAlgId = TEID_ASYMMERTIC_ALG.TEID_ALG_RSA1024;
    FileTable requiredTable = new FileTable();
    ArrayList<Byte> intput_buffer_61 = new ArrayList<Byte>();
    ArrayList<Byte> encrypted_buffer = new ArrayList<Byte>();

    ArrayList<Byte> output_buffer_61 = new ArrayList<Byte>();
    ArrayList<Byte> output_buffer_ally = new ArrayList<Byte>();
    if (checkDevice() != 0L) {
      return this.session.lastError;
    }
    if (checkNotNull(inData) != 0L) {
      return this.session.lastError;
    }
    if (checkNotNull(outData) != 0L) {
      return this.session.lastError;
    }
    if (session.setPrivilege(false) != 0L) {
      return this.session.lastError;
    }

    if (loadKeyFiles(requiredTable) != 0L) {
      return session.lastError;
    }

    short kfi = 0;

    if (container != null) {

      if (checkLength(container.length) != 0L) {
        return this.session.lastError;
      }

      long slot = findKeySlot(container, requiredTable);
      if (checkNotMinusOne(slot) != 0L) {
        return this.session.lastError;
      }

      if (checkKeyType(keyType) != 0L) {
        return this.session.lastError;
      }

      if (checkSm2KeyType(ulAsymAlgId, keyType) != 0L) {
        return this.session.lastError;
      }

      if (keyType == TEID_KEY_TYPE.TEID_KEYEX) {
        kfi = requiredTable.infos[(int)slot].lengthF;
        ulAsymAlgId = requiredTable.infos[(int)slot].signAlg;
      } else if (keyType == TEID_KEY_TYPE.TEID_SIGN) {
        kfi = requiredTable.infos[(int)slot].lengthI;
        ulAsymAlgId = requiredTable.infos[(int)slot].encAlg;
      }
    }

    // A null algorithm in the slot record is reported with the same code that checkKeyType uses
    // for a bad key type.
    if (ulAsymAlgId == null) {
      result = 3759210513L;
      return setResult(result);
    }

    intput_buffer_61.addAll(inData);

    int keyLen = keyLength(ulAsymAlgId);
    byte[] dataTmp = null;

    // Example: RSA1024 with mix and 100 input bytes gives 00 02, then 128-100-3 = 25 bytes of
    // 0xFF, a 00 and the data, 128 bytes in all. Input that is too long for padding falls through
    // to the raw copy below.
    if ((ulAsymAlgId == TEID_ASYMMERTIC_ALG.TEID_ALG_RSA1024
        || ulAsymAlgId == TEID_ASYMMERTIC_ALG.TEID_ALG_RSA1280
        || ulAsymAlgId == TEID_ASYMMERTIC_ALG.TEID_ALG_RSA2048) &&
        mix && inData.size() < keyLen) {
      byte[] src = ByteUtils2.toByteArray(inData);

      result = this.padData(src, keyLen, TEID_PADDING_TYPE.TEID_PADDING_TYPE_2, output_buffer_61);

      if (result != 0L) {
        return setResult(result);
      } else {
        dataTmp = ByteUtils2.toByteArray(output_buffer_61);
      }
    } else if (! (ulAsymAlgId == TEID_ASYMMERTIC_ALG.TEID_ALG_RSA1024
        || ulAsymAlgId == TEID_ASYMMERTIC_ALG.TEID_ALG_RSA1280
        || ulAsymAlgId == TEID_ASYMMERTIC_ALG.TEID_ALG_RSA2048)) {
      dataTmp = ByteUtils2.toByteArray(inData);
    }

    if (dataTmp == null &&
        (ulAsymAlgId == TEID_ASYMMERTIC_ALG.TEID_ALG_RSA1024
        || ulAsymAlgId == TEID_ASYMMERTIC_ALG.TEID_ALG_RSA1280
        || ulAsymAlgId == TEID_ASYMMERTIC_ALG.TEID_ALG_RSA2048)) {
      dataTmp = ByteUtils2.toByteArray(inData);
    }

    result = this.session.asymmetricEncrypt(ulAsymAlgId, kfi,
        ByteUtils2.toByteListCopy(dataTmp),
        encrypted_buffer);

    if (result != 0L) {
      return this.session.lastError;
    }
    // The result is left as is unless the algorithm is RSA, mix is off and the input was exactly
    // one block, for example 128 bytes for RSA1024.
    if (mix
        || !(ulAsymAlgId == TEID_ASYMMERTIC_ALG.TEID_ALG_RSA1024
        || ulAsymAlgId == TEID_ASYMMERTIC_ALG.TEID_ALG_RSA1280
        || ulAsymAlgId == TEID_ASYMMERTIC_ALG.TEID_ALG_RSA2048)
        || inData.size() != keyLen) {
      output_buffer_ally = encrypted_buffer;
    } else {
      result = this.unpadData(ByteUtils2.toByteArray(encrypted_buffer),
          TEID_PADDING_TYPE.TEID_PADDING_TYPE_1, output_buffer_ally);
      if (result != 0L) {
        return setResult(result);
      }
    }

    dataTmp = ByteUtils2.toByteArray(output_buffer_ally);
    for (int i = 0; i < dataTmp.length; i++) {
      outData.add(Byte.valueOf(dataTmp[i]));
    }

    return setResult(0L);
  }

  /**
   * Copies the first 40 payload bytes of slots 0 to 7 into the caller's rows, whatever the key
   * count is. The caller must pass at least 8 rows of at least 40 bytes. A short row or a payload
   * under 40 bytes is caught and reported as an error code, but rows copied before it stay filled.
   */
  public final long readContainerKeys(byte[][] containerKey) {
    FileTable requiredTable = new FileTable();

    if (checkNotNull(containerKey) != 0L) {
      return session.lastError;
    }

    if (session.setPrivilege(false) != 0L) {
      return session.lastError;
    }

    if (loadKeyFiles(requiredTable) != 0L) {
      return session.lastError;
    }

    for (int i = 0; i < 8; i++) {
      for (int j = 0; j < 40; j++) {
        try {
          containerKey[i][j] = requiredTable.infos[i].payload[j];
        } catch (ArrayIndexOutOfBoundsException ex) {
          return setResult(3759210524L);
        }
      }
    }

    return setResult(0L);
  }

  /**
   * Passes the reader's state straight through, without a reader check and without touching
   * lastError.
   */
  public final long getDeviceState() {
    return this.reader.GetDeviceState();
  }

  /**
   * Decrypts with a cached symmetric key under the same algorithm, mode and IV rules as
   * symmEncrypt. It sends the key index with the same 2^31 offset to the card's update call and
   * appends the result to plainText.
   */
  public final long symmDecrypt(KEY_HANDLE_STRUCT handle, TEID_SYMMERTIC_MODE modeType,
      byte[] verifyData, byte[] cipherText, ArrayList<Byte> plainText) {
    long result = 0L;

    if (checkDevice() != 0L) {
      return this.session.lastError;
    }

    if (cipherText == null || plainText == null || cipherText.length == 0) {
      return setResult(3759210501L);
    }

    if (this.findKeyHandle(handle) == null) {
      result = 3759210506L;
    } else {
      int blockSize = 8;
      switch (handle.ulKeyAlg) {
        case TEID_ALG_SM1:
        case TEID_ALG_AES:
        case TEID_ALG_SM1_16:
        case TEID_ALG_SSF33:
          blockSize = 16;
          break;

        case TEID_ALG_SMS4:
          blockSize = 16;
          break;

        case TEID_ALG_DES:
        case TEID_ALG_TDES:
        case TEID_ALG_TDES_192:
          break;

        default:
          return setResult(3759210503L);
      }

      switch (modeType) {
        case TEID_MODE_ECB:
          if (verifyData != null) {
            return setResult(3759210505L);
          }
          break;

        case TEID_MODE_CBC:
          if (verifyData == null || verifyData.length != blockSize) {
            return setResult(3759210505L);
          }
          break;

        case TEID_MODE_CFB:
          return setResult(3759210507L);

        case TEID_MODE_OFB:
          return setResult(3759210507L);

        default:
          return setResult(3759210507L);
      }

      int keyHandle = (int) (handle.ulKeyIndex - Integer.MIN_VALUE);

      result = this.session.symmetricUpdate(
          keyHandle,
          modeType,
          ByteUtils2.toByteListCopy(verifyData),
          handle.ulKeyAlg,
          ByteUtils2.toByteListCopy(cipherText),
          plainText);

      if (result != 0L) {
        return setResult(result);
      }

      return setResult(0L);
    }

    return setResult(result);
  }

  /**
   * Mirror of asymmetricEncrypt using a container's key. Here the container is required: a null
   * one throws at the length check. It uses lengthE with signAlg for KEYEX, or lengthH with encAlg
   * for SIGN, and calls the card's verify operation. RSA input is padded with type 1 when mix is
   * set and it is shorter than a block. Type 2 padding is stripped when mix is off and the input
   * is exactly one block.
   */
  public final long asymmetricDecrypt(byte[] content, boolean mix, TEID_KEY_TYPE keyType,
      ArrayList<Byte> inData, ArrayList<Byte> outData) {
    long result = 0L;
    TEID_ASYMMERTIC_ALG ulAsymAlgId = TEID_ASYMMERTIC_ALG.TEID_ALG_RSA1024;

    FileTable requiredTable = new FileTable();
    ArrayList<Byte> inputBuffer = new ArrayList<Byte>();
    ArrayList<Byte> unpaddedBuffer = new ArrayList<Byte>();
    ArrayList<Byte> outPutBuffer = new ArrayList<Byte>();

    if (checkDevice() != 0L) {

      return this.session.lastError;
    }

    if (checkNotNull(inData) != 0L) {
      return this.session.lastError;
    }

    if (checkNotNull(outData) != 0L) {
      return this.session.lastError;
    }

    if (checkLength(content.length) != 0L) {
      return this.session.lastError;
    }

    if (checkKeyType(keyType) != 0L) {
      return this.session.lastError;
    }
    if (session.setPrivilege(false) != 0L) {
      return this.session.lastError;
    }

    if (loadKeyFiles(requiredTable) != 0L) {
      return this.session.lastError;
    }

    int slot = findKeySlot(content, requiredTable);
    if (checkNotMinusOne(slot) != 0L) {
      return this.session.lastError;
    }

    short keyLen = 0;
    if (keyType == TEID_KEY_TYPE.TEID_KEYEX) {
      keyLen = requiredTable.infos[slot].lengthE;
      ulAsymAlgId = requiredTable.infos[slot].signAlg;
    } else if (keyType == TEID_KEY_TYPE.TEID_SIGN) {
      keyLen = requiredTable.infos[slot].lengthH;
      ulAsymAlgId = requiredTable.infos[slot].encAlg;
    }

    if (ulAsymAlgId == null) {
      result = 3759210513L;
      return setResult(result);
    }

    // Runs after the slot lookup, so it checks the slot's own algorithm against the requested key
    // type.
    if (checkSm2KeyType(ulAsymAlgId, keyType) != 0L) {
      return this.session.lastError;
    }
    int requiredLen = keyLength(ulAsymAlgId);
    byte[] dataTmp = null;

    // Example: RSA2048 with mix and 32 input bytes gives 00 01, then 256-32-3 = 221 bytes of 0xFF,
    // a 00 and the data, 256 bytes in all.
    if ((ulAsymAlgId == TEID_ASYMMERTIC_ALG.TEID_ALG_RSA1024
        || ulAsymAlgId == TEID_ASYMMERTIC_ALG.TEID_ALG_RSA1280
        || ulAsymAlgId == TEID_ASYMMERTIC_ALG.TEID_ALG_RSA2048) &&
        mix && inData.size() < requiredLen) {
      byte[] srcData = ByteUtils2.toByteArray(inData);
      result = this.padData(srcData, requiredLen, TEID_PADDING_TYPE.TEID_PADDING_TYPE_1,
          inputBuffer);

      if (result != 0L) {
        return setResult(result);
      } else {
        dataTmp = ByteUtils2.toByteArray(inputBuffer);
      }
    } else if (! (ulAsymAlgId == TEID_ASYMMERTIC_ALG.TEID_ALG_RSA1024
        || ulAsymAlgId == TEID_ASYMMERTIC_ALG.TEID_ALG_RSA1280
        || ulAsymAlgId == TEID_ASYMMERTIC_ALG.TEID_ALG_RSA2048)) {
      dataTmp = ByteUtils2.toByteArray(inData);
    }
    if (dataTmp == null &&
        (ulAsymAlgId == TEID_ASYMMERTIC_ALG.TEID_ALG_RSA1024
        || ulAsymAlgId == TEID_ASYMMERTIC_ALG.TEID_ALG_RSA1280
        || ulAsymAlgId == TEID_ASYMMERTIC_ALG.TEID_ALG_RSA2048)) {
      dataTmp = ByteUtils2.toByteArray(inData);
    }

    result = this.session.asymmetricVerify(ulAsymAlgId, keyLen,
        ByteUtils2.toByteListCopy(dataTmp),
        outPutBuffer);

    if (result != 0L) {
      return this.session.lastError;
    } else {
      if (mix
          || !(ulAsymAlgId == TEID_ASYMMERTIC_ALG.TEID_ALG_RSA1024
          || ulAsymAlgId == TEID_ASYMMERTIC_ALG.TEID_ALG_RSA1280
          || ulAsymAlgId == TEID_ASYMMERTIC_ALG.TEID_ALG_RSA2048)
          || inData.size() != requiredLen) {
        dataTmp = ByteUtils2.toByteArray(outPutBuffer);
      } else {
        result = this.unpadData(ByteUtils2.toByteArray(outPutBuffer),
            TEID_PADDING_TYPE.TEID_PADDING_TYPE_2, unpaddedBuffer);
        if (result != 0L) {
          return setResult(result);
        }
        dataTmp = ByteUtils2.toByteArray(unpaddedBuffer);
      }
    }

    for (int i = 0; i < dataTmp.length; i++) {
      outData.add(Byte.valueOf(dataTmp[i]));
    }

    return setResult(0L);
  }

  /**
   * Closes the device and drops all cached card state so that the next verifyLogin reloads it. The
   * login flags are reset first, so even an early failure forces a new check. When keys are
   * cached, the device is reopened if its state query returns nonzero, so the cached keys can be
   * destroyed.
   */
  public final long closeDevice() {

    long result = 0L;

    this.verified = false;
    this.checked = false;

    if (checkReader() != 0L) {
      return this.session.lastError;
    }

    if (this.keyHandles.size() != 0) {

      result = this.reader.GetDeviceState();
      if (result != 0L) {
        result = this.reader.OpenDevice();
      }
      if (result == 0L) {
        // release cached keys, at most five
        for (int i = 0; i < 5 && this.keyHandles.size() != 0; i++) {
          this.destroyKey(this.keyHandles.get(0));
        }
      }
    }

    try {

      // A nonzero close result returns early, leaving fileSystem and abilityInfo set. An exception
      // is only printed, and cleanup continues.
      result = this.reader.CloseDevice();
      if (result != 0L) {
        return setResult(result);
      }

    } catch (Exception ex) {
      ex.printStackTrace();
    }

    this.fileSystem = null;
    this.abilityInfo = null;
    this.opened = false;
    return setResult(0L);
  }

  /**
   * Resets the card and then reloads ability info, file system and key count as verifyLogin does.
   * The reset's code is stored in lastError, but the reload runs regardless, and the value
   * returned is lastError after the last step that wrote it. The cached login flags are left
   * unchanged.
   */
  public final long resetDevice() {
    if (checkReader() != 0L) {
      return this.session.lastError;
    }

    setResult(this.reader.Reset());

    if (session.setPrivilege(false) == 0L) {

      if (loadAbilityInfo() == 0L) {
        if (this.initFileSystem()) {
          loadKeyCount();
        }
      }
    }
    return this.session.lastError;
  }

  public final long lockDevice() {
    if (checkReader() != 0L) {
      return this.session.lastError;
    }

    // Passes the reader's result through without storing it in lastError; unlockDevice does the
    // same.
    return this.reader.Lock();
  }

  public final long unlockDevice() {
    if (checkReader() != 0L) {
      return this.session.lastError;
    }

    return this.reader.Unlock();
  }

  /**
   * Asks the session for card info. Success writes 0; on failure the method returns whatever code
   * the session left in lastError.
   */
  public final long connectDevice() {
    long result = this.checkDevice();
    if (result != 0L) {
      return this.session.lastError;
    }
    result = this.session.getInfo();
    if (result == 0L) {
      setResult(0L);
    }
    return this.session.lastError;
  }

}
