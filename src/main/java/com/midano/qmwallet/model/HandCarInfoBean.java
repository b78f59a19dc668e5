/*
 * Serializable response shape with an int result code, a message and a String Data payload. Nested
 * inside are four types: InfoBean1 holds a page count and a URL string, and InfoBean2 pairs one
 * InfoBean3 with a list of InfoBean4. InfoBean3 carries an entry's ids, type and price and payment
 * doubles, and InfoBean4 carries an attachment's ids, name, type and URL. Only InfoBean1 is
 * static. InfoBean2 lives inside an InfoBean1 instance, and InfoBean3 and InfoBean4 live inside an
 * InfoBean2 instance, so objects must be created from the outside in.
 */
package com.midano.qmwallet.model;

import java.io.Serializable;
import java.util.List;

public class HandCarInfoBean implements Serializable{
    /**
     * Fixed stream version id; each nested class below declares its own, because serialization
     * checks every class separately.
     */
    private static final long serialVersionUID = -8795984939310582582L;
    /**
     * A raw String here, whereas HandCarInfoBean1 types the same field as Item1; any structure
     * inside this String must be parsed by the caller.
     */
    private String Data;
    /**
     * Primitive int, so it reads 0 when never set; no code in this class gives any value a
     * meaning.
     */
    private int nResul;
    private String sMessage;

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }

    public int getnResul() {
        return nResul;
    }

    public void setnResul(int nResul) {
        this.nResul = nResul;
    }

    public String getsMessage() {
        return sMessage;
    }

    public void setsMessage(String sMessage) {
        this.sMessage = sMessage;
    }

    /**
     * A static nested class, so it can be created on its own as new HandCarInfoBean.InfoBean1()
     * with no outer HandCarInfoBean; it has only the implicit no-argument constructor.
     */
    public static class InfoBean1 implements Serializable {
        private static final long serialVersionUID = 3663755103610990140L;
        private int PageCount;
        /**
         * A single String here, while HandCarInfoBean1.Item1 declares a field of the same name as
         * List<InfoBean2> and keeps its PageCount as a String instead of an int.
         */
        private String CarType_URL;

        public int getPageCount() {
            return PageCount;
        }

        public void setPageCount(int pageCount) {
            PageCount = pageCount;
        }

        public String getCarType_URL() {
            return CarType_URL;
        }

        public void setCarType_URL(String carType_URL) {
            CarType_URL = carType_URL;
        }

        /**
         * Inner, not static: every InfoBean2 holds a hidden reference to the InfoBean1 that
         * created it and is built as info1.new InfoBean2(...). Serializing one also writes that
         * InfoBean1.
         */
        public class InfoBean2 implements Serializable {
            private static final long serialVersionUID = 4327637769403357488L;
            private InfoBean3 CarType;
            private List<InfoBean4> imagURL;

            /**
             * InfoBean3 and InfoBean4 are inner classes of InfoBean2, so they can only be made
             * from an existing InfoBean2. To fill one, first create b2 = b1.new InfoBean2(null,
             * null), then call b2.setCarType(b2.new InfoBean3(...)) and b2.setImagURL with a list
             * of b2.new InfoBean4(...). That list is stored by reference, not copied.
             */
            public InfoBean2(InfoBean3 carType, List<InfoBean4> imagURL) {
                CarType = carType;
                this.imagURL = imagURL;
            }

            public InfoBean3 getCarType() {
                return CarType;
            }

            public void setCarType(InfoBean3 carType) {
                CarType = carType;
            }

            public List<InfoBean4> getImagURL() {
                return imagURL;
            }

            public void setImagURL(List<InfoBean4> imagURL) {
                this.imagURL = imagURL;
            }

            /**
             * Inner class of InfoBean2, so each InfoBean4 is tied to one InfoBean2 instance; the
             * creation chain runs InfoBean1, then InfoBean2, then this.
             */
            public class InfoBean4 implements Serializable {
                private static final long serialVersionUID = -2063694983210538527L;
                private int AnnexPurpose;
                private int CarTypeID;
                private int ID;
                private String Name;
                private int Type;
                private String Url;

                /**
                 * Four of these parameters are ints, annexPurpose, carTypeID, ID and type, with
                 * name between ID and type, so swapping any two ints still compiles.
                 */
                public InfoBean4(int annexPurpose, int carTypeID, int ID, String name, int type, String url) {
                    AnnexPurpose = annexPurpose;
                    CarTypeID = carTypeID;
                    this.ID = ID;
                    Name = name;
                    Type = type;
                    Url = url;
                }

                public int getAnnexPurpose() {
                    return AnnexPurpose;
                }

                public void setAnnexPurpose(int annexPurpose) {
                    AnnexPurpose = annexPurpose;
                }

                public int getCarTypeID() {
                    return CarTypeID;
                }

                public void setCarTypeID(int carTypeID) {
                    CarTypeID = carTypeID;
                }

                public int getID() {
                    return ID;
                }

                public void setID(int ID) {
                    this.ID = ID;
                }

                public String getName() {
                    return Name;
                }

                public void setName(String name) {
                    Name = name;
                }

                public int getType() {
                    return Type;
                }

                public void setType(int type) {
                    Type = type;
                }

                public String getUrl() {
                    return Url;
                }

                public void setUrl(String url) {
                    Url = url;
                }
            }

            /**
             * Also an inner class of InfoBean2, so an InfoBean3 exists only through an InfoBean2
             * and keeps a reference to it.
             */
            public class InfoBean3 implements Serializable {
                private static final long serialVersionUID = -8952864200663030409L;
                private String AddTime;
                private int CarManuFactoryID;
                private String CarSign;
                /**
                 * The six double fields, starting here, use binary floating point, so arithmetic
                 * on them can round, e.g. 0.1 + 0.2 gives 0.30000000000000004.
                 */
                private double FirstPay;
                private int ID;
                private double MonthPay;
                private double ParentProfit;
                private int PeriodNumber;
                private double Price;
                private String Remark;
                private double ServiceCharge;
                private int Type;
                private String TypeName;
                /**
                 * Lower-case downpayment sits beside FirstPay; both are plain doubles, and no code
                 * in this class relates either one to the other or to Price.
                 */
                private double downpayment;

                /**
                 * Fourteen parameters mix Strings, four ints and six doubles, so many swaps still
                 * compile, e.g. firstPay with monthPay; match the declared order exactly.
                 */
                public InfoBean3(String addTime, int carManuFactoryID, String carSign, double firstPay, int ID, double monthPay, double parentProfit, int periodNumber, double price, String remark, double serviceCharge, int type, String typeName, double downpayment) {
                    AddTime = addTime;
                    CarManuFactoryID = carManuFactoryID;
                    CarSign = carSign;
                    FirstPay = firstPay;
                    this.ID = ID;
                    MonthPay = monthPay;
                    ParentProfit = parentProfit;
                    PeriodNumber = periodNumber;
                    Price = price;
                    Remark = remark;
                    ServiceCharge = serviceCharge;
                    Type = type;
                    TypeName = typeName;
                    this.downpayment = downpayment;
                }

                public String getAddTime() {
                    return AddTime;
                }

                public void setAddTime(String addTime) {
                    AddTime = addTime;
                }

                public int getCarManuFactoryID() {
                    return CarManuFactoryID;
                }

                public void setCarManuFactoryID(int carManuFactoryID) {
                    CarManuFactoryID = carManuFactoryID;
                }

                public String getCarSign() {
                    return CarSign;
                }

                public void setCarSign(String carSign) {
                    CarSign = carSign;
                }

                public double getFirstPay() {
                    return FirstPay;
                }

                public void setFirstPay(double firstPay) {
                    FirstPay = firstPay;
                }

                public int getID() {
                    return ID;
                }

                public void setID(int ID) {
                    this.ID = ID;
                }

                public double getMonthPay() {
                    return MonthPay;
                }

                public void setMonthPay(double monthPay) {
                    MonthPay = monthPay;
                }

                public double getParentProfit() {
                    return ParentProfit;
                }

                public void setParentProfit(double parentProfit) {
                    ParentProfit = parentProfit;
                }

                public int getPeriodNumber() {
                    return PeriodNumber;
                }

                public void setPeriodNumber(int periodNumber) {
                    PeriodNumber = periodNumber;
                }

                public double getPrice() {
                    return Price;
                }

                public void setPrice(double price) {
                    Price = price;
                }

                public String getRemark() {
                    return Remark;
                }

                public void setRemark(String remark) {
                    Remark = remark;
                }

                public double getServiceCharge() {
                    return ServiceCharge;
                }

                public void setServiceCharge(double serviceCharge) {
                    ServiceCharge = serviceCharge;
                }

                public int getType() {
                    return Type;
                }

                public void setType(int type) {
                    Type = type;
                }

                public String getTypeName() {
                    return TypeName;
                }

                public void setTypeName(String typeName) {
                    TypeName = typeName;
                }

                public double getDownpayment() {
                    return downpayment;
                }

                public void setDownpayment(double downpayment) {
                    this.downpayment = downpayment;
                }
            }
        }
    }
}
