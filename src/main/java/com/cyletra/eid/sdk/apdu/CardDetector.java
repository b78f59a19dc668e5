/*
 * Picks the card handler for one reader by testing the reader's arrATS against three profiles in a
 * fixed order and wiring the first one whose type has a handler into a new CardSession. The
 * session and the handler point at each other, and both hold the reader. session.certificates is
 * the matched profile's file list. When the ATS is null or empty, or nothing matches, an
 * EidCardReader session built from a fresh DefaultProfile is returned instead, so only a null
 * reader yields null.
 */
package com.cyletra.eid.sdk.apdu;

import com.cyletra.eid.sdk.abstractReader.CardReader;

import java.util.ArrayList;

/**
 * 卡检测器类，用于识别智能卡类型。
 *
 * 该类根据读卡器返回的ATS匹配配置文件，
 * 并根据卡的类型创建相应的卡操作对象和卡会话。
 *
 */
public final class CardDetector {

    // 定义读卡器列表
    private ArrayList<CardReader> readers;
    // 当前配置文件
    private AtrProfile currentProfile;
    // 定义配置文件列表
    private ArrayList<AtrProfile> profiles;
    // 读卡器对象
    private CardReader reader;
    // 默认配置文件
    private DefaultProfile fallbackProfile;

    /**
     * 构造函数初始化 CardDetector 类的实例。
     * 该实例用于检测底层硬件上的卡
     *
     * @param reader 目标的底层硬件接口
     */
    public CardDetector(CardReader reader) {
        this.currentProfile = null;
        readers = new ArrayList<>();
        
        this.reader = reader;
        
        readers.add(this.reader);
        
        profiles = new ArrayList<>();
        // List order is match priority: an ATS accepted by both the type 4 and the type 16 profile
        // is handled as type 4.
        profiles.add(new Type4Profile());
        profiles.add(new Type16Profile());
        // These profile objects live as long as the detector, so every matched session it returns
        // shares the same fileEntries list object.
        profiles.add(new Type17Profile());
    }
    //根据读卡器的ATS创建卡会话
    public final CardSession detectCard() {
    	//如果reader未初始化，返回null
        if (reader == null) {
            // Callers must check for null, which happens only when the detector was built with a
            // null reader.
            return null;
        }
        CardOperation iCardOperation = null;
        CardSession session = null;
        boolean blnMatchFormFactor = false;  // 标记卡是否匹配某个配置文件
        
        // 存在ATS时，根据ATS匹配配置文件
        if (reader.arrATS != null && reader.arrATS.length != 0) {
        	// 遍历配置文件列表，检查当前卡是否与某个配置文件匹配
            for (int i = 0; i < profiles.size(); i++) {
            	 // 获取当前配置文件
                currentProfile = profiles.get(i);
                // 检查当前配置文件是否与读卡器的ATS匹配
                if (currentProfile.matches(reader.arrATS)) {
                	 // 创建新的 CardSession 对象
                    session = new CardSession();
                    // 根据配置文件类型创建相应的 CardOperation 对象
                    switch (currentProfile.profileType) {
                        // A matched profile whose type is not 4, 16 or 17 leaves iCardOperation
                        // null, so the loop moves on and the session created for it is dropped.
                        case 4:
                            iCardOperation = new Type4Operation();
                            break;
                        case 16:
                            iCardOperation = new SmartCardEidImpl();
                            break;
                        case 17:
                            iCardOperation = new EidCardCommands();
                            break;
                    }
                    // 如果找到匹配的卡配置，标记为匹配并跳出循环
                    if (iCardOperation != null) {
                        blnMatchFormFactor = true;
                        // Breaking here keeps currentProfile on the matched profile, whose
                        // fileEntries the session takes below; the flag is set only with a
                        // non-null handler.
                        break;
                    }
                }
            }
        }
        //确认有匹配的卡
        if (blnMatchFormFactor == true)
        {
        	// 设置CardOperation对象的读卡器
            iCardOperation.setReader(reader);
            // 将 CardOperation 对象赋值给 CardSession 的 session
            session.session = iCardOperation;
            // 设置读卡器
            session.reader = reader;
            // 获取当前配置文件的文件条目
            session.certificates = currentProfile.fileEntries;
            // 设置 CardOperation 的会话
            iCardOperation.session = session;
            // 返回配置好的 CardSession
            return session;
        }
        // 初始化CardOperation对象为EidCardReader
        iCardOperation = new EidCardReader();
        // 创建新的 CardSession 对象
        session = new CardSession();
        // 初始化 fallbackProfile 为默认配置文件
        fallbackProfile = new DefaultProfile();
        // 设置CardOperation对象的读卡器
        iCardOperation.setReader(reader);
        // 将 CardOperation 对象赋值给 CardSession 的 session
        session.session = iCardOperation;
        // 设置读卡器
        session.reader = reader;
        // 获取默认配置文件的文件条目
        session.certificates = fallbackProfile.fileEntries;
        // 设置 CardOperation 的会话
        iCardOperation.session = session;
        // 返回配置好的 CardSession
        return session;
    }
}
