package telbetor.powertuner.adapter;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import telbetor.powertuner.General.FileNameInputFilter;
import telbetor.powertuner.databinding.EditListItemBinding;

/**
 * Rows of a title and an editable value (layout edit_list_item). The adapter keeps the edited
 * texts; getItem(position) gives the current text of a row. When a value field gains or loses
 * focus the EditedCallback is told, with a view whose getId() is the row index.
 */
public class EditTextAdapter extends RecyclerView.Adapter<EditTextAdapter.ViewHolder> {

    public interface EditedCallback {
        void edited(View view, boolean hasFocus);
    }

    private final String[] titles;
    private final String[] values;
    private final int maxLength;
    private final boolean singleLine;
    private final boolean fileNameFilter;
    private EditedCallback editedCallback = null;

    /**
     * @param titles         row titles, paired with values by index
     * @param values         initial texts; the row count is values.length (copied, the caller's array is not changed)
     * @param maxLength      longest text a value may have
     * @param singleLine     true: each value is one line and the keyboard's Done key ends the edit
     * @param fileNameFilter true: characters a file name cannot hold are dropped (FileNameInputFilter)
     */
    public EditTextAdapter(String[] titles, String[] values, int maxLength, boolean singleLine, boolean fileNameFilter) {
        this.titles = titles != null ? titles : new String[0];
        this.values = values != null ? values.clone() : new String[0];
        this.maxLength = maxLength;
        this.singleLine = singleLine;
        this.fileNameFilter = fileNameFilter;
    }

    public void setEditedCallback(EditedCallback callback) {
        editedCallback = callback;
    }

    /**
     * The current text of a row, edits included.
     */
    public String getItem(int position) {
        return values[position];
    }

    @Override
    public int getItemCount() {
        return values.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        EditListItemBinding binding = EditListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final EditListItemBinding binding;
        private int boundPosition = RecyclerView.NO_POSITION;
        private boolean settingText = false;

        ViewHolder(EditListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            InputFilter lengthFilter = new InputFilter.LengthFilter(maxLength);
            binding.editTextValue.setFilters(fileNameFilter
                    ? new InputFilter[]{new FileNameInputFilter(), lengthFilter}
                    : new InputFilter[]{lengthFilter});
            if (singleLine) {
                binding.editTextValue.setSingleLine(true);
                binding.editTextValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
                binding.editTextValue.setOnEditorActionListener((v, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        v.clearFocus();
                    }
                    return false;
                });
            }
            // The adapter holds the texts; rows share view ids, so the views keep no state.
            binding.editTextValue.setSaveEnabled(false);

            binding.editTextValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!settingText && boundPosition >= 0 && boundPosition < values.length) {
                        values[boundPosition] = s.toString();
                    }
                }
            });

            binding.editTextValue.setOnFocusChangeListener((v, hasFocus) -> {
                if (editedCallback != null && boundPosition != RecyclerView.NO_POSITION) {
                    // The row view carries the row index as its id.
                    editedCallback.edited(binding.getRoot(), hasFocus);
                }
            });
        }

        void bind(int position) {
            boundPosition = position;
            binding.getRoot().setId(position);
            binding.textViewEditTitle.setText(position < titles.length ? titles[position] : "");
            settingText = true;
            binding.editTextValue.setText(values[position]);
            settingText = false;
        }
    }
}
