/*
 * Lists POS devices by id with a type icon, plus delete and change buttons that pass the row's
 * PosDevice to a DeviceActionListener. When that listener is set, the change button of the first
 * row shows an "on" image and every other row shows an "off" image. Type icons come from the
 * static UiEnvService.SelectDeviceTypeData, looked up by the device's type.
 */
package com.lanlador.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlador.paysdk.R;
import com.lanlador.paysdk.core.UiEnvService;
import com.lanlador.paysdk.framework.adapter.ArrayListAdapter;
import com.lanlador.paysdk.framework.beans.PosDevice;

public class DeviceAdapter extends ArrayListAdapter<PosDevice> {
    private LayoutInflater inflater;   
    /**
     * May be null; then the change image is left as inflated and both buttons do nothing when
     * tapped.
     */
    private DeviceActionListener actionListener;
    private DeviceSelectListener selectListener;
    
    public DeviceAdapter(Context context, DeviceActionListener actionListener) {
        super(context);
        inflater = LayoutInflater.from(mContext);
        this.actionListener = actionListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceViewHolder devHolder = null;
        View view = null;
        if (convertView == null) {
            devHolder = new DeviceViewHolder();
            view = inflater.inflate(R.layout.device_no_item_paysdk, null);
            view.setTag(devHolder);
            devHolder.tvDevNo = (TextView) view.findViewById(R.id.tv_dev_no);
            devHolder.ivDevType = (ImageView) view.findViewById(R.id.img_dev_type);
            devHolder.ivDelete = (ImageView) view.findViewById(R.id.btn_delete_device);
            devHolder.ivChange = (ImageView) view.findViewById(R.id.btn_change_device);
        } else {
            view = convertView;
            devHolder = (DeviceViewHolder) view.getTag();
        }

        final PosDevice device = mList.get(position);
        
        if(actionListener != null) {
            // The image is set on every bind because a recycled row still carries the image of the
            // device it showed before.
            if(position == 0) {
                devHolder.ivChange.setImageResource(R.drawable.shebei_on2x_paysdk);
            } else {
                devHolder.ivChange.setImageResource(R.drawable.shebei_off2x_paysdk);
            }
        }
        
        devHolder.tvDevNo.setText(device.getPosId());
        // When SelectDeviceTypeData is null the type icon is not set, so the row keeps whatever
        // icon it already had.
        if(UiEnvService.SelectDeviceTypeData != null) {
            devHolder.ivDevType.setImageDrawable(UiEnvService.SelectDeviceTypeData.getDeviceIcon(mContext, device.getDevType()));
        }
        
        // New listeners are made on each bind so the captured device is the one at this position,
        // not one from an earlier use of the recycled row.
        devHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(actionListener != null) {
                    actionListener.onDelete(device);
                }
            }
        });
        
        devHolder.ivChange.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(actionListener != null) {
                    actionListener.onChange(device);
                }
            }
        }); 
        
        return view;
    }
    
    class DeviceViewHolder {
        public TextView tvDevNo;
        public ImageView ivDevType;
        public ImageView ivDelete;
        public ImageView ivChange;
    }
    
    public void setSelectListener(DeviceSelectListener selectListener) {
        this.selectListener = selectListener;
    }
    
    public interface DeviceSelectListener {
        public void onSelect(PosDevice device);
    }
    
    /**
     * Both callbacks get the PosDevice of the row whose button was tapped.
     */
    public interface DeviceActionListener {
        public void onDelete(PosDevice device);
        public void onChange(PosDevice device);
    }
}
